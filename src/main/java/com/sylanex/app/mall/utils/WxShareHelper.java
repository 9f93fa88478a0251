/*
 * Shares a WeChat mini program card into a chat. shareMiniProgram creates or reuses the static
 * IWXAPI handle, checks that WeChat is installed and that the entity has a url, and fills the mini
 * program object and message text. It then picks a thumbnail: the downloaded imageUrl scaled
 * through AppHelper, or the bundled share logo when there is no image url or loading fails. A
 * subclass must set imageHelper and context first.
 */
package com.sylanex.app.mall.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.ShareEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WxShareHelper {
    AppHelper imageHelper;
    Context context;

    private static IWXAPI api;

    /**
     * The download thread writes this field, and it is read after join, which makes the write
     * visible to this thread.
     */
    Bitmap shareBitmap = null;

    public synchronized void shareMiniProgram(final ShareEntity shareEntity) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        api.registerApp("YOUR_WECHAT_APP_ID");

        if (!CommonUtils.isWeChatInstalled(context)) {
            Toast.makeText(context, R.string.system_wechat_notinstalled, Toast.LENGTH_LONG).show();
            return;
        }
        // The installed check runs first, so the toast can appear even when the entity is null.
        if (shareEntity == null || TextUtils.isEmpty(shareEntity.url)) return;

        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE; // 正式版:0，测试版:1，体验版:2
        wxMiniProgramObject.webpageUrl = shareEntity.url; // 兼容低版本的网页链接
        wxMiniProgramObject.userName = shareEntity.OriginalId; // 小程序原始id
        wxMiniProgramObject.path = shareEntity.PagePath; // 小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
        msg.title = shareEntity.title; // 小程序消息title
        msg.description = shareEntity.content; // 小程序消息desc

        Bitmap thumbnail = null;

        // The download runs on its own thread so the network call stays off the calling thread.
        // Any exception in this block leaves thumbnail null, and the logo is used instead.
        if(!TextUtils.isEmpty(shareEntity.imageUrl))try {
            Thread loader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(shareEntity.imageUrl).openStream()) {
                        shareBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The thumbnail is used right below, so the download is waited for.
            loader.start();
            loader.join();

            Bitmap mediumbmp = imageHelper.scaleBitmap(shareBitmap, 500, 400);

            // The original is recycled only when scaleBitmap returned a different bitmap, so a
            // returned original stays valid for thumbData.
            if (shareBitmap != mediumbmp) shareBitmap.recycle();

            thumbnail = mediumbmp;

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if(thumbnail == null) {
            Resources res = context.getResources();
            Bitmap bmp = BitmapFactory.decodeResource(res, R.mipmap.sharelogo);

            // Only logos wider than 300 or taller than 240 are resized, and then to exactly
            // 300x240. A 512x512 logo becomes 300x240, while a 200x150 one is kept as is.
            if (bmp.getWidth() > 300 || bmp.getHeight() > 240) {
                bmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);
            }

            thumbnail = bmp;
        }

        msg.thumbData = imageHelper.bitmapToBytes(thumbnail);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
