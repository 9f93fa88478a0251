/*
 * Tests of the phone-change and password-setting screens, each confirmed with an SMS code read
 * back from the test server. Each test starts logged in as the first account. One test changes the
 * phone number and checks the current user's Mobile. The other rejects mismatched password entries
 * before any SMS is sent, then sets the password and logs in with it.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.components.fragments.MineFragmentTest;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhoneAndPasswordTest extends AppTest {

    @Before
    public void loggedIn() {
        MallFlows.login("13800000001", "123456", null);
        // Loads the current user after login; the result is not used here.
        AccountAsyncBusiness.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser();
    }

    @Test
    public void changesPhoneWithSmsCode() throws Exception {
        final UpdatePhoneActivity_ screen = Robolectric.setupActivity(UpdatePhoneActivity_.class);
        ((EditText) screen.findViewById(R.id.edittext_newphone)).setText("13900000003");
        // The fetch control asks the server to send a code to the new number, and the wait lasts
        // until the server has recorded it.
        screen.findViewById(R.id.textview_fetch).performClick();
        await(() -> server.lastSmsCode("13900000003") != null);
        ((EditText) screen.findViewById(R.id.edittext_validcode)).setText(server.lastSmsCode("13900000003"));
        screen.findViewById(R.id.layout_rightcontainer).performClick();
        await(screen::isFinishing);
        // After the screen finishes, the current user's Mobile must be the new number.
        assertEquals("13900000003", AccountAsyncBusiness.getInstance(screen).getCurrentUser().Mobile);
    }

    @Test
    public void setsPasswordWithSmsCodeAfterMatchingEntries() throws Exception {
        final SettingPasswordActivity_ screen = Robolectric.setupActivity(SettingPasswordActivity_.class);
        ((EditText) screen.findViewById(R.id.edittext_password1)).setText("abc123");
        ((EditText) screen.findViewById(R.id.edittext_password2)).setText("abc124");
        // With the two entries different, fetching must show the mismatch toast and send nothing.
        screen.findViewById(R.id.textview_fetch).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // No code is recorded for the account's number, so no SMS request went out.
        assertNull(server.lastSmsCode("13800000001"));

        ((EditText) screen.findViewById(R.id.edittext_password2)).setText("abc123");
        screen.findViewById(R.id.textview_fetch).performClick();
        await(() -> server.lastSmsCode("13800000001") != null);
        ((EditText) screen.findViewById(R.id.edittext_validcode)).setText(server.lastSmsCode("13800000001"));
        screen.findViewById(R.id.layout_rightcontainer).performClick();
        // The screen finishes only after the password was set with the SMS code.
        await(screen::isFinishing);
        LoginRequestEntity request = new LoginRequestEntity();
        request.Account = "13800000001";
        request.Password = "abc123";
        // The new password is accepted by a password login.
        assertTrue(AccountAsyncBusiness.getInstance(screen).login(request).Result);
    }
}
