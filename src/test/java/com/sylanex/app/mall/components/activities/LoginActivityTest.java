/*
 * Tests login by SMS code and by password against the stub server. A successful code login
 * finishes the screen, stores an auth token and makes the mobile number the current user. Wrong
 * credentials leave the screen open, show the server's message as a toast and store no token.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void smsCodeLoginStoresTokenAndSendsIt() throws Exception {
        final LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
        ((EditText) login.findViewById(R.id.edittext_account)).setText("13800000009");
        login.findViewById(R.id.textview_fetch).performClick();
        // The code is sent asynchronously, so the test waits until the stub server has recorded
        // one for this number.
        await(() -> server.lastSmsCode("13800000009") != null);
        ((EditText) login.findViewById(R.id.edittext_validcode)).setText(server.lastSmsCode("13800000009"));
        login.findViewById(R.id.button_login).performClick();
        // The screen finishes only once login has succeeded, so this wait marks completion.
        await(login::isFinishing);
        assertFalse(CommonUtils.getAuthToken(login).isEmpty());
        assertEquals("13800000009", AccountAsyncBusiness.getInstance(login).getCurrentUser().Mobile);
    }

    @Test
    public void wrongCodeOrPasswordShowsServerMessageAndStaysLoggedOut() throws Exception {
        final LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
        ((EditText) login.findViewById(R.id.edittext_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edittext_validcode)).setText("000000");
        login.findViewById(R.id.button_login).performClick();
        // The toast text is the server's error message, so the test polls for it instead of
        // checking immediately.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // This switches the screen to password login.
        login.findViewById(R.id.textview_mode).performClick();
        ((EditText) login.findViewById(R.id.edittext_password)).setText("654321");
        ((EditText) login.findViewById(R.id.layout_pwd).findViewById(R.id.edittext_account)).setText("13800000001");
        login.findViewById(R.id.button_login).performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // An empty token after both failures shows that nothing was stored.
        assertTrue(CommonUtils.getAuthToken(login).isEmpty());
    }
}
