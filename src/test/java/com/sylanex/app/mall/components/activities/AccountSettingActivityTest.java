/*
 * Drives account screens against the stub server: a password login through the login screen, then
 * the settings screen's phone display, logout and WeChat binding. Each test logs in first, loads
 * the current user, then opens AccountSettingActivity_. The push alias is watched through
 * JPushHook to see login set it and logout clear it. WeChat auth is answered through the WeChat
 * helper, using the state taken from the request the screen sent.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.wxapi.WeChat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushHook;

public class AccountSettingActivityTest extends AppTest {

    @Test
    public void passwordLoginSetsPushAliasAndLogoutClearsTokenAndAlias() throws Exception {
        Robolectric.setupActivity(HomeActivity_.class);
        final LoginActivity_ login = Robolectric.setupActivity(LoginActivity_.class);
        // Switches the login form to its password mode; the account field is then looked up inside
        // layout_pwd.
        login.findViewById(R.id.textview_mode).performClick();
        ((EditText) login.findViewById(R.id.layout_pwd).findViewById(R.id.edittext_account)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edittext_password)).setText("123456");
        login.findViewById(R.id.button_login).performClick();
        await(login::isFinishing);
        // Waits for a push alias to be set, since the test needs it present before logout can be
        // seen to clear it.
        await(() -> JPushHook.alias() != null);
        AccountAsyncBusiness.getInstance(login).getCurrentUser();

        final AccountSettingActivity_ setting = Robolectric.setupActivity(AccountSettingActivity_.class);
        assertEquals("13800000001", ((TextView) setting.findViewById(R.id.textview_phone)).getText().toString());
        setting.findViewById(R.id.button_exit).performClick();
        await(setting::isFinishing);
        assertEquals("", CommonUtils.getAuthToken(setting));
        await(() -> JPushHook.alias() == null);
        assertEquals(HomeActivity_.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindsThenUnbindsWechat() throws Exception {
        MallFlows.login("13800000001", "123456", null);
        AccountAsyncBusiness.getInstance(RuntimeEnvironment.getApplication()).getCurrentUser();
        // Makes WeChat appear installed before the settings screen is built.
        WeChat.install();
        final AccountSettingActivity_ setting = Robolectric.setupActivity(AccountSettingActivity_.class);
        final TextView status = setting.findViewById(R.id.textview_wechat);
        assertEquals("未绑定", status.getText().toString());
        setting.findViewById(R.id.layout_wechat).performClick();
        // Answers the auth with code c1 and the state from the request the screen started, as a
        // real WeChat reply would carry it.
        WeChat.answerAuth("c1", WeChat.lastAuthRequest(shadowOf(setting).getNextStartedActivityForResult().intent).state);
        await(() -> "已绑定".equals(status.getText().toString()));

        setting.findViewById(R.id.layout_wechat).performClick();
        // Unbinding asks first; the confirm dialog's yes button carries it out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_yes).performClick();
        await(() -> "未绑定".equals(status.getText().toString()));
        assertNull(AccountAsyncBusiness.getInstance(setting).getCurrentUser().OpenId);
    }
}
