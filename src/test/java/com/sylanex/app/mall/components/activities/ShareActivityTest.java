/*
 * Tests the share sheet, which is opened with a ShareEntity, a ShareImageEntity and a mode through
 * the generated intent builder. WeChat.install() makes WeChat count as installed and records
 * outgoing requests, which nextRequest and nextRequestBundle return. WeChat.answer delivers a
 * response back. The tests cover a web page sent to a friend with its answer published on EventBus
 * as a Message2, the toast shown without WeChat, copying the link, an image sent to the timeline,
 * and a mini program card sent to a friend. The @After step clears the helpers' static api fields
 * so one test does not inherit another's.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.ShareImageEntity;
import com.sylanex.app.mall.utils.AppHelper;
import com.sylanex.app.mall.utils.AppWxShareHelper;
import com.sylanex.app.mall.utils.WxImageShareHelper;
import com.sylanex.app.mall.utils.WxShareHelper;
import com.sylanex.app.mall.wxapi.WeChat;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ShareActivityTest extends AppTest {
    final List<Message2> events = new ArrayList<>();

    /**
     * Receives events only after a test registers this instance with EventBus.getDefault(), which
     * only the web-page test does.
     */
    @Subscribe
    public void on(Message2 m) {
        events.add(m);
    }

    @After
    public void forgetWxApis() throws Exception {
        // the helpers keep their IWXAPI in a static made with the first test's application
        for (Class<?> c : new Class<?>[]{WxShareHelper.class, WxImageShareHelper.class}) {
            // The target is null because the fields are static. Both helper classes must declare a
            // field named api, or getDeclaredField throws.
            Field f = c.getDeclaredField("api");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private ShareActivity_ open(ShareEntity entity, ShareImageEntity image, int mode) {
        Intent i = ShareActivity_.intent(RuntimeEnvironment.getApplication()).shareEntity(entity).shareImage(image).mode(mode).get();
        return Robolectric.buildActivity(ShareActivity_.class, i).setup().get();
    }

    private ShareEntity casePage() {
        ShareEntity e = new ShareEntity();
        e.title = "星空主题生日会";
        e.content = "星空";
        // The shared webpageUrl is expected without the lend path segment, while copy-link puts
        // this url on the clipboard unchanged.
        e.url = "https://m.partymall.example/lend/case/detail/801";
        // The image comes from the test server so that a thumbnail can be loaded. The web-page
        // test asserts thumbData is not empty.
        e.imageUrl = server.url() + "/static/case-801.jpg";
        return e;
    }

    @Test
    public void webPageGoesToWeChatFriendAndItsAnswerComesBack() throws Exception {
        WeChat.install();
        EventBus.getDefault().register(this);
        final ShareActivity_ act = open(casePage(), null, 0);
        act.findViewById(R.id.textview_firstshare).performClick();
        // The first share button sends to WXSceneSession, a friend chat, and finishes the sheet.
        await(() -> act.isFinishing());
        SendMessageToWX.Req req = WeChat.nextRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://m.partymall.example/case/detail/801", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("星空主题生日会", req.message.title);
        assertTrue(req.message.thumbData.length > 0);

        // errCode 0 is success in the WeChat SDK. The transaction is copied from the request so
        // the answer matches it.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        resp.transaction = req.transaction;
        assertTrue(WeChat.answer(resp).isFinishing());
        // The answer must publish exactly one Event_WechatShare message with the value TRUE.
        await(() -> events.size() == 1);
        assertEquals(EventType.Event_WechatShare, events.get(0).getEvent());
        assertEquals(Boolean.TRUE, events.get(0).getValue());
    }

    @Test
    public void withoutWeChatTheSheetSaysSoAndStaysOpen() throws Exception {
        // WeChat.install() is not called here, so the second button only shows the not-installed
        // toast. The sheet stays open and no request is recorded.
        final ShareActivity_ act = open(casePage(), null, 0);
        act.findViewById(R.id.textview_secondshare).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(act.getString(R.string.system_wechat_notinstalled), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        assertNull(WeChat.nextRequest());
    }

    @Test
    public void copyLinkPutsTheUrlOnTheClipboard() throws Exception {
        ShareActivity_ act = open(casePage(), null, 0);
        act.findViewById(R.id.textview_copyurl).performClick();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.partymall.example/lend/case/detail/801", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(act.getString(R.string.Copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageGoesToTimelineAndMiniProgramToFriend() throws Exception {
        WeChat.install();
        ShareImageEntity image = new ShareImageEntity();
        // A blank 600x480 bitmap is encoded to base64 as the image to share.
        image.imageBase64 = AppHelper.getInstance(RuntimeEnvironment.getApplication()).bitmapToBase64(Bitmap.createBitmap(600, 480, Bitmap.Config.ARGB_8888));
        // Mode 1 with no ShareEntity: the second button sends the image to WXSceneTimeline and
        // finishes the sheet.
        ShareActivity_ act = open(null, image, 1);
        act.findViewById(R.id.textview_secondshare).performClick();
        assertTrue(act.isFinishing());
        SendMessageToWX.Req req = WeChat.nextRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);

        // collage screens send a mini program card straight through the helper
        ShareEntity mini = casePage();
        mini.OriginalId = "gh_party";
        mini.PagePath = "pages/collage?id=1";
        // The mini program card is sent through AppWxShareHelper without the sheet. Its fields are
        // read back from the request bundle.
        AppWxShareHelper.getInstance(RuntimeEnvironment.getApplication()).shareMiniProgram(mini);
        android.os.Bundle card = WeChat.nextRequestBundle();
        assertEquals("gh_party", card.getString("_wxminiprogram_username"));
        assertEquals("pages/collage?id=1", card.getString("_wxminiprogram_path"));
        // Req(Bundle) reads the scene back from the bundle, which must be WXSceneSession.
        assertEquals(SendMessageToWX.Req.WXSceneSession, new SendMessageToWX.Req(card).scene);
    }
}
