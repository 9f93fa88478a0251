/*
 * Hosts each login fragment alone by adding it to android.R.id.content of a plain BaseActivity.
 * Easy login rejects a 10-digit number with a toast and no code issued on the server, then fetches
 * a code for an 11-digit number and shows a countdown. Password login uses a numeric input for the
 * account and a hidden text input for the password.
 */
package com.sylanex.app.mall.components.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The two login fragments the code holds but hosts nowhere, each in a plain host screen. */
public class LoginFragmentsTest extends AppTest {

    static BaseActivity host(Fragment fragment) {
        BaseActivity host = Robolectric.setupActivity(BaseActivity.class);
        // commitNow attaches the fragment synchronously, so its views can be found as soon as host
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void easyLoginSendsCodeAndCountsDown() throws Exception {
        BaseActivity host = host(new LoginEasyFragment_());
        EditText account = host.findViewById(R.id.edittext_account);
        TextView fetch = host.findViewById(R.id.textview_fetch);
        account.setText("1380000000");
        fetch.performClick();
        assertEquals(host.getString(R.string.system_inputphone), ShadowToast.getTextOfLatestToast());
        // The server records no code for the rejected number, which shows the request never went
        // out.
        assertNull(server.lastSmsCode("1380000000"));

        account.setText("13800000005");
        fetch.performClick();
        // The fetch button's text ending in "s" is taken as the countdown having started, and the
        // server must also hold a code for the number.
        await(() -> fetch.getText().toString().endsWith("s") && server.lastSmsCode("13800000005") != null);
        assertEquals(host.getString(R.string.system_fetchvalidcode_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginTakesDigitsAndHidesPassword() {
        BaseActivity host = host(new LoginPasswordFragment_());
        // The input types are compared exactly, so any extra flag on either field fails the test.
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) host.findViewById(R.id.edittext_account)).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((EditText) host.findViewById(R.id.edittext_password)).getInputType());
    }
}
