/*
 * Drives the generated WebViewActivity_ under Robolectric. Each test builds the activity from an
 * intent and waits for its web view. It then acts as a page or a user would: calling named
 * handlers on the "_dsbridge" JavaScript interface by reflection, tapping the header's popup menu,
 * handing URLs to the web view client, posting a login event, or returning an activity result.
 * Results are read back from the shadows: the last loaded or evaluated script, the reload count,
 * the intents the activity started, and whether it is finishing. The helpers open, call and
 * tapMenu hold the steps the tests share.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;
import com.sylanex.app.mall.entities.ImageSelectorEntity;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.wxapi.WeChat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebViewActivityTest extends AppTest {

    @Test
    public void loadsThePageAndThePagesShareCallOpensTheShareSheet() throws Exception {
        // The intent carries a URL, a title and the share-menu flag, and the first two asserts
        // check that the URL reached the web view and the title reached the title view.
        Intent i = WebViewActivity_.intentBuilder(RuntimeEnvironment.getApplication()).url("https://m.partymall.example/article/901")
                .title("生日派对布置攻略").showShareMenuItem(true).get();
        final WebViewActivity_ act = Robolectric.buildActivity(WebViewActivity_.class, i).setup().get();
        await(() -> act.findViewById(R.id.wv_web) != null);
        WebView web = act.findViewById(R.id.wv_web);
        assertEquals("https://m.partymall.example/article/901", shadowOf(web).getLastLoadedUrl());
        assertEquals("生日派对布置攻略", ((android.widget.TextView) act.findViewById(R.id.tv_title)).getText().toString());

        // the page calls the bridge as dsBridge's JavaScript does
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        // setAccessible lets the reflective invoke reach the method even when the bridge's own
        // class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // This payload has no "_dscbstub" key, unlike the call helper, so the handler gets no
        // callback name, and the test looks only at the activity it starts.
        call.invoke(bridge, "share", "{\"data\":{\"title\":\"攻略\",\"url\":\"https://m.partymall.example/article/901\"}}");
        // The start is awaited instead of read at once, so the test still passes if the handler
        // starts the share screen later on the main thread.
        await(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareActivity_.class.getName(), share.getComponent().getClassName());
        assertEquals(2, share.getIntExtra("mode", -1));
        assertEquals("攻略", ((ShareEntity) share.getSerializableExtra("shareEntity")).title);

        // back with no history closes the screen
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    /**
     * setup() runs the whole create-start-resume lifecycle, and the method returns only once the
     * web view can be found, so callers can read its shadow at once.
     */
    private WebViewActivity_ open(Intent i) throws Exception {
        final WebViewActivity_ act = Robolectric.buildActivity(WebViewActivity_.class, i).setup().get();
        await(() -> act.findViewById(R.id.wv_web) != null);
        return act;
    }

    private WebViewActivity_ open() throws Exception {
        // Only a URL is given, with no title and no share-menu flag.
        return open(WebViewActivity_.intentBuilder(RuntimeEnvironment.getApplication()).url("https://m.partymall.example/article/901").get());
    }

    /** The page calls a bridge method as dsBridge's JavaScript does; returns the bridge's answer. */
    private static String call(WebViewActivity_ act, String name, String data) throws Exception {
        Object bridge = shadowOf((WebView) act.findViewById(R.id.wv_web)).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The data is spliced in as raw JSON, so a string argument must arrive already quoted (for
        // example "\"publish\""), and "null" sends no value. The returned string is the handler's
        // synchronous answer, such as {"code":0,"data":true}. Asynchronous answers go to window.cb
        // instead, the name passed as "_dscbstub".
        String answer = (String) call.invoke(bridge, name, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
        // Idling the main looper runs the work the handler posted there, so callers can assert on
        // started activities or isFinishing right after.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void bridgeCallsOpenTheirScreens() throws Exception {
        WebViewActivity_ act = open();
        // The two arrays are parallel: call n must start screens[n]. For example, draft with
        // Status -10 opens the parties list with createCode -10.
        String[][] calls = {{"albumImage", "{\"Id\":7}"}, {"albumTemplate", "{\"Id\":8}"}, {"invitationBaseInfo", "{\"Id\":9}"},
                {"draft", "{\"Status\":-10}"}, {"goBack", "\"publish\""}, {"login", "null"}};
        Class<?>[] screens = {AlbumImageActivity_.class, AlbumTemplateActivity_.class, InvitationEditActivity_.class,
                MinePartyActivitiesActivity_.class, MinePartyActivitiesActivity_.class, LoginActivity_.class};
        List<Intent> started = new ArrayList<>();
        // Each start is taken right after its own call, so the list order matches the calls. A
        // call that starts nothing stores null, and the class-name check then throws.
        for (String[] c : calls) {
            call(act, c[0], c[1]);
            started.add(shadowOf(act).getNextStartedActivity());
        }
        for (int n = 0; n < screens.length; n++) {
            assertEquals(screens[n].getName(), started.get(n).getComponent().getClassName());
        }
        assertEquals(7, started.get(0).getIntExtra("albumId", 0));
        assertEquals(8, started.get(1).getIntExtra("albumId", 0));
        assertEquals(9, started.get(2).getIntExtra("albumId", 0));
        // draft passes its Status through as createCode and sets createOrParticipates to 2. goBack
        // with "publish" instead gives createCode 1 and sets isWebView.
        assertEquals(-10, started.get(3).getIntExtra("createCode", 0));
        assertEquals(2, started.get(3).getIntExtra("createOrParticipates", 0));
        assertEquals(1, started.get(4).getIntExtra("createCode", 0));
        assertTrue(started.get(4).getBooleanExtra("isWebView", false));
    }

    @Test
    public void bridgeGoBackAndGoFinishCloseTheScreen() throws Exception {
        // Two separate activities are used because the first is already finishing after goBack, so
        // goFinish must be tried on a fresh one.
        WebViewActivity_ first = open();
        call(first, "goBack", "\"\"");
        assertTrue(first.isFinishing());
        WebViewActivity_ second = open();
        call(second, "goFinish", "null");
        assertTrue(second.isFinishing());
    }

    @Test
    public void bridgeGoBackWithoutAnArgumentClosesTheScreen() throws Exception {
        WebViewActivity_ act = open();
        Object bridge = shadowOf((WebView) act.findViewById(R.id.wv_web)).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        // The raw "{}" payload has no data key at all, whereas the helper always sends one; goBack
        // still finishes the screen.
        call.invoke(bridge, "goBack", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
    }

    @Test
    public void bridgeAnswersWechatAndPosition() throws Exception {
        WebViewActivity_ act = open();
        // The answer changes from false to true once WeChat.install() has run, and it is read
        // straight from the synchronous return.
        assertEquals("{\"code\":0,\"data\":false}", call(act, "isWechatInstalled", "null"));
        WeChat.install();
        assertEquals("{\"code\":0,\"data\":true}", call(act, "isWechatInstalled", "null"));

        // no located city yet: null
        assertEquals("{\"code\":0}", call(act, "position", "{}"));
        // After a location is set in the city singleton, data is present. It is read with
        // getString and parsed a second time to get latitude 31.23 and longitude 121.47.
        CityBusinessSingleton.getInstance(act).setCityLocation(null, 31.23, 121.47);
        JSONObject position = new JSONObject(new JSONObject(call(act, "position", "{}")).getString("data"));
        assertEquals(31.23, position.getDouble("latitude"), 0);
        assertEquals(121.47, position.getDouble("longitude"), 0);
    }

    /** Opens the header's menu and taps the item with this label. */
    private static void tapMenu(WebViewActivity_ act, String label) {
        // Clicking the right header container opens the menu as a PopupWindow, which is fetched as
        // the latest popup from the application shadow.
        act.findViewById(R.id.layout_rightcontainer).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView items = popup.getContentView().findViewById(R.id.recyclerview_webviewmenu);
        // RecyclerView creates item views only during layout, so the list is measured and laid out
        // by hand in a 400 by 800 box before its children are searched.
        items.measure(0, 0);
        items.layout(0, 0, 400, 800);
        // Only children that are laid out are searched, and an item matches on its label text. The
        // tap must also close the popup, and if no label matches, an AssertionError names the
        // missing label.
        for (int n = 0; n < items.getChildCount(); n++) {
            TextView name = (TextView) ((ViewGroup) items.getChildAt(n)).findViewById(R.id.textview_menuname);
            if (name != null && label.equals(name.getText().toString())) {
                items.getChildAt(n).performClick();
                assertTrue(!popup.isShowing());
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void menuRefreshesGoesHomeAndSharesWhatThePageSet() throws Exception {
        WebViewActivity_ act = open(WebViewActivity_.intentBuilder(RuntimeEnvironment.getApplication()).url("https://m.partymall.example/article/901")
                .showShareMenuItem(true).get());
        WebView web = act.findViewById(R.id.wv_web);
        tapMenu(act, "刷新");
        // The refresh item triggers exactly one reload on the web view.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        tapMenu(act, "首页");
        Intent home = shadowOf(act).getNextStartedActivity();
        assertEquals(HomeActivity_.class.getName(), home.getComponent().getClassName());
        // The home item opens HomeActivity_ with HomeTab 0.
        assertEquals(0, home.getIntExtra("HomeTab", -1));

        // The page sets its share through setShare before the menu tap. The share screen gets that
        // title and URL, while content holds a fixed text the page never sent.
        call(act, "setShare", "{\"title\":\"派对攻略\",\"url\":\"https://m.partymall.example/s/1\"}");
        tapMenu(act, "分享");
        ShareEntity share = (ShareEntity) shadowOf(act).getNextStartedActivity().getSerializableExtra("shareEntity");
        assertEquals("派对攻略", share.title);
        assertEquals("https://m.partymall.example/s/1", share.url);
        assertEquals("会玩的人都在这里", share.content);
    }

    @Test
    public void menuShareWithoutAPageShareSendsTheCurrentPage() throws Exception {
        WebViewActivity_ act = open(WebViewActivity_.intentBuilder(RuntimeEnvironment.getApplication()).url("https://m.partymall.example/article/901")
                .showShareMenuItem(true).get());
        WebView web = act.findViewById(R.id.wv_web);
        // With no setShare, the menu share takes the web view's URL at tap time, so after loading
        // article 902 the next share sends 902.
        tapMenu(act, "分享");
        assertEquals("https://m.partymall.example/article/901",
                ((ShareEntity) shadowOf(act).getNextStartedActivity().getSerializableExtra("shareEntity")).url);
        web.loadUrl("https://m.partymall.example/article/902");
        tapMenu(act, "分享");
        assertEquals("https://m.partymall.example/article/902",
                ((ShareEntity) shadowOf(act).getNextStartedActivity().getSerializableExtra("shareEntity")).url);
    }

    @Test
    public void productLinksOpenTheProductAndOddOnesStayInThePage() throws Exception {
        WebViewActivity_ act = open();
        WebView web = act.findViewById(R.id.wv_web);
        // For a product detail URL ending in an id, shouldOverrideUrlLoading returns true and
        // starts the product screen. The same URL with a trailing slash returns false, so the web
        // view loads it itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.partymall.example/product/detail/801"));
        assertEquals(ProductDetailActivity_.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.partymall.example/product/detail/801/"));
    }

    @Test
    public void doneModeClosesToTheInvitations() throws Exception {
        // With rightContainerMode 4, tapping the right container both finishes this activity and
        // starts the invitations screen.
        WebViewActivity_ act = open(WebViewActivity_.intentBuilder(RuntimeEnvironment.getApplication()).url("https://m.partymall.example/invitation/1")
                .rightContainerMode(4).get());
        act.findViewById(R.id.layout_rightcontainer).performClick();
        assertTrue(act.isFinishing());
        assertEquals(InvitationActivity_.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterLoginThePageIsReloadedSigned() throws Exception {
        WebViewActivity_ act = open();
        WebView web = act.findViewById(R.id.wv_web);
        // The account logs in directly through AccountAsyncBusiness, and the login event is then
        // posted by hand, so only the event-bus subscription can trigger the reload.
        AccountAsyncBusiness account = AccountAsyncBusiness.getInstance(act);
        LoginRequestEntity login = new LoginRequestEntity();
        login.Account = "13800000001";
        login.Password = "123456";
        assertTrue(account.login(login).Result);
        // what LoginActivity posts after a login
        Message2<String> loggedIn = new Message2<>();
        loggedIn.setEvent(EventType.Event_User_Login);
        EventBus.getDefault().post(loggedIn);
        // The test waits until the last loaded URL differs from the original, then checks that it
        // is the signed form of that same URL.
        await(() -> !"https://m.partymall.example/article/901".equals(shadowOf(web).getLastLoadedUrl()));
        MallFlows.assertSignedUrl(shadowOf(web).getLastLoadedUrl(), "https://m.partymall.example/article/901");
    }

    @Test
    public void photoAlbumCallPicksAnImageAndAnswersItAsBase64() throws Exception {
        WebViewActivity_ act = open();
        WebView web = act.findViewById(R.id.wv_web);
        // The argument is the JSON string "true", and the handler starts the image selector for a
        // result.
        call(act, "gotoPhotoAlbum", "\"true\"");
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity_.class.getName(), pick.intent.getComponent().getClassName());

        // A real 40 by 30 JPEG is written to the cache directory so the activity has a file it can
        // read and encode.
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "party.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageSelectorEntity image = new ImageSelectorEntity();
        image.path = jpeg.getAbsolutePath();
        ImageSelectorResultEntity images = new ImageSelectorResultEntity();
        images.Items = new ArrayList<>(Collections.singletonList(image));
        // The selector's result is faked with one entry pointing at that file under the Images
        // extra. It is delivered as RESULT_OK for the same intent the activity started.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("Images", images));
        // The answer arrives as evaluated script calling window.cb. Only the data-URI prefix is
        // checked, because the base64 body depends on the encoder. The slash appears as "\/"
        // because JSONObject escapes it that way.
        await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("try{window.cb({\"code\":0,\"data\":\"data:image\\/jpeg;base64,"));
    }
}
