/*
 * Walks a first WeChat login from start to end. The login screen hands off to the WeChat package,
 * and the faked WeChat answers the auth with the state taken from the outgoing request. The app
 * then starts phone binding for result with request code 1400. The binding screen is driven
 * through the SMS code fetch and submit, and its RESULT_OK is passed back to the login screen,
 * which finishes with the WeChat openid as the current user.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.wxapi.WeChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class WechatLoginTest extends AppTest {

    @Test
    public void newWechatUserBindsPhoneAndIsLoggedIn() throws Exception {
        WeChat.install();
        final LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
        login.findViewById(R.id.imageview_wechat).performClick();
        final ShadowActivity shadow = shadowOf(login);
        Intent toWechat = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // The answer reuses the state read from the request the login screen sent. The openid u77
        // later appears on the current user as wx_u77.
        WeChat.answerAuth("u77", WeChat.lastAuthRequest(toWechat).state);

        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult binding = shadow.getNextStartedActivityForResult();
        assertEquals(1400, binding.requestCode);
        // Robolectric records started activities without launching them, so the binding activity
        // is built from the captured intent.
        final PhoneBindingActivity_ bind = Robolectric.buildActivity(PhoneBindingActivity_.class, binding.intent).setup().get();
        ((EditText) bind.findViewById(R.id.edittext_account)).setText("13800000009");
        bind.findViewById(R.id.textview_fetch).performClick();
        // The code the server issued is read back from the test server once the fetch has reached
        // it, then typed into the code field.
        await(() -> server.lastSmsCode("13800000009") != null);
        ((EditText) bind.findViewById(R.id.edittext_validcode)).setText(server.lastSmsCode("13800000009"));
        bind.findViewById(R.id.button_binding).performClick();
        await(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // The binding result is handed back to the login activity by hand, using the same intent
        // it started with.
        shadow.receiveResult(binding.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals("wx_u77", AccountAsyncBusiness.getInstance(login).getCurrentUser().OpenId);
    }
}
