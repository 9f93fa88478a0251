/*
 * Starts a WeChat OAuth login that asks for the snsapi_userinfo scope. Each call builds a state of
 * "HJWC" plus a SecureRandom value from 0 to Integer.MAX_VALUE - 1. It saves the state in
 * stateStore under CK_WeChatAuthState before sending, and passes the same value as the request
 * state.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

import com.sylanex.app.mall.components.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

public class WxLoginHelper {
    Context context;

    private static IWXAPI api;
    MemoryStore stateStore;

    public synchronized void loginWithWeChat() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        api.registerApp("YOUR_WECHAT_APP_ID");

        int rdNum = new SecureRandom().nextInt(Integer.MAX_VALUE);
        String authState = "HJWC" + rdNum;

        stateStore.put("CK_WeChatAuthState", authState);
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = authState;

        api.sendReq(req);

        // Only an activity can override transitions, and 0, 0 turns the animation off.
        if(context instanceof BaseActivity){
            BaseActivity base = (BaseActivity)context;
            base.overridePendingTransition(0, 0);
        }
    }
}
