/*
 * Sends a WeChat Pay request built from a server-prepared order entity. Each signed field is
 * copied into a PayReq unchanged, so order must be non-null.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;

import com.sylanex.app.mall.entities.WechatOrderEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper {
    private static IWXAPI api;

    public synchronized void pay(Context context, WechatOrderEntity order) {
        // The handle is static, so only the first caller's context creates it. Registration still
        // repeats on every call.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        api.registerApp("YOUR_WECHAT_APP_ID");

        PayReq request = new PayReq();
        request.appId = order.appid;
        request.partnerId = order.parterid;
        request.prepayId = order.prepayid;
        request.packageValue = order.packagevalue;
        request.nonceStr = order.noncestr;
        request.timeStamp = order.timestamp;
        request.sign = order.sign;
        api.sendReq(request);
    }
}
