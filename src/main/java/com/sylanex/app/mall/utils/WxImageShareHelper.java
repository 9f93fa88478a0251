/*
 * Sends a bitmap to WeChat as an image message with a 300x240 thumbnail. The IWXAPI handle is
 * static, so the first call's context creates it for all instances. imageHelper and context are
 * package fields that a subclass must fill before shareImage runs.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.sylanex.app.mall.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxImageShareHelper {
    AppHelper imageHelper;
    Context context;

    private static IWXAPI api;

    public synchronized void shareImage(Bitmap image, int scene) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        api.registerApp("YOUR_WECHAT_APP_ID");

        // When WeChat is not installed, the user sees a toast and nothing is sent. A null image
        // also sends nothing.
        if (!CommonUtils.isWeChatInstalled(context)) {
            Toast.makeText(context, R.string.system_wechat_notinstalled, Toast.LENGTH_LONG).show();
            return;
        }

        if (image != null) {

            WXImageObject imgObj = new WXImageObject(image);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap bmp = image;

            // The thumbnail is forced to exactly 300x240, so a 600x600 source is squeezed rather
            // than cropped.
            bmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);
            image.recycle();

            msg.thumbData = imageHelper.bitmapToBytes(bmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The send time in milliseconds serves as the transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        }
    }
}
