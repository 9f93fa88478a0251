/*
 * Hosts a web page in a fragment and links it to native screens. initJsBridge builds a JsBridge
 * whose navigator turns page requests into event-bus messages tagged with the host activity's
 * hashCode, launches activities, or opens the image selector. initWebView configures the WebView,
 * routes product, case and comment-list links to native activities, and loads the url argument.
 * The shareFinished flag is shared by the photo picker, the share flows and the lifecycle methods:
 * while it is set, onPause and onResume leave the current page alone, and onResume then clears it.
 * When isOpenScreenManager is true, a screenshot detector runs between resume and stop; each
 * screenshot fetches share images for eventId and shows a dialog whose save action writes an image
 * into the screenshot's folder.
 */
package com.sylanex.app.mall.components.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.ContentBusiness;
import com.sylanex.app.mall.api.ContentBusinessImpl;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.CaseDetailActivity_;
import com.sylanex.app.mall.components.activities.CommentListActivity_;
import com.sylanex.app.mall.components.activities.ImageSelectorActivity_;
import com.sylanex.app.mall.components.activities.ProductDetailActivity_;
import com.sylanex.app.mall.components.activities.ShareActivity_;
import com.sylanex.app.mall.components.dialog.MessageDialog;
import com.sylanex.app.mall.components.dialog.ScreenshotDialog;
import com.sylanex.app.mall.components.extensions.JsBridge;
import com.sylanex.app.mall.components.views.WebView;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.ShareImageEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.FileUploader;
import com.sylanex.app.mall.utils.MemoryStore;
import com.sylanex.app.mall.utils.ScreenshotDetector;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * AndroidAnnotations injects the views, beans and fragment arguments below. Methods marked
 * Background run off the UI thread, and methods marked UiThread are posted back to it.
 */
@EFragment(R.layout.layout_frag_webview)
public class WebViewFragment extends BaseFragment {

    @ViewById(R.id.wv_web)
    WebView webView;

    @ViewById(R.id.layout_leftcontainer)
    FrameLayout leftContainer;

    @ViewById(R.id.layout_rightcontainer)
    FrameLayout rightContainer;

    @ViewById(R.id.layout_centercontainer)
    LinearLayout centerContainer;

    @ViewById(R.id.progressbar)
    ProgressBar progressBar;

    @ViewById(R.id.tv_title)
    TextView titleView;

    @Bean
    AccountBusiness accountBusiness;

    @Bean(ContentBusinessImpl.class)
    ContentBusiness contentBusiness;

    @Bean
    FileUploader fileUploader;

    @Bean
    BitmapUtils bitmapUtils;

    @Bean(CityBusinessSingleton.class)
    CityBusiness cityBusiness;

    /**
     * Page loaded by initWebView and loaded again on each resume unless shareFinished is set. It
     * is also the fallback after a login when the WebView shows about:blank.
     */
    @FragmentArg
    String url;

    /**
     * Added as an extra to every intent the page launches through startIntent, when it is
     * non-empty.
     */
    @FragmentArg
    String initialUrl;

    /**
     * Key passed to contentBusiness.getShareImages. When it is empty, screenshots and share events
     * show no dialog.
     */
    @FragmentArg
    String eventId;

    /**
     * Turns on screenshot detection in onResume.
     */
    @FragmentArg
    boolean isOpenScreenManager;

    WebSettings webSettings;

    /**
     * Last vertical scroll offset reported by the WebView's scroll listener. onPageFinished
     * restores it while firstLoad is still true.
     */
    int scrollY;

    JsBridge jsBridge;

    /**
     * Callback from the page's selectPhoto request. It is held until onActivityResult delivers the
     * image, and runJsCallback then clears it.
     */
    JsBridge.StringCallback jsCallback;

    @Bean
    MemoryStore memoryStore;

    /**
     * Recreated on each resume, and the previous detector is stopped first, so only one detector
     * listens at a time.
     */
    private ScreenshotDetector screenshotDetector;
    /**
     * baseurl
     */
    String baseUrl;

    /**
     * Screenshot dialog from which a share was started. A later Event_WechatShare event dismisses
     * it.
     */
    ScreenshotDialog shareDialog;

    /**
     * Runs after injection and before the views are bound, so jsBridge already exists when
     * initWebView registers it.
     */
    @AfterInject
    void initJsBridge() {

        jsBridge = new JsBridge();
        jsBridge.setContext(getContext());
        jsBridge.setNavigator(new JsBridge.Navigator() {

            @Override
            public void onBack() {
                Message2<Void> message = new Message2<>();
                message.setEvent(EventType.Event_GoBackFromH5);
                // Tags the message with the hashCode of the host activity that sends it.
                message.setCode(activity.hashCode());

                eventBus.post(message);
            }

            @Override
            public void startActivity(Intent intent, boolean hasAnimation) {
                startIntent(intent, hasAnimation);
            }

            @Override
            public void showShare(ShareEntity share) {

                if (share == null) return;

                // 将分享事件放到本地消息总线进行跨fragment交互
                Message2<ShareEntity> message = new Message2<>();
                message.setEvent(EventType.Event_ShareFromH5);
                message.setValue(share);
                message.setCode(activity.hashCode());

                eventBus.post(message);
            }

            @Override
            public void selectPhoto(boolean multi, JsBridge.StringCallback callback) {
                // The page's callback is kept until the selector returns. Setting shareFinished
                // makes the pause caused by opening the selector keep the page, and the next
                // resume does not reload url, so the page that asked for the photo is still loaded
                // when its callback runs.
                jsCallback = callback;
                shareFinished = true;
                // Request code 10 is the one onActivityResult matches.
                ImageSelectorActivity_.newIntentBuilder(activity)
                        .showCamera(multi)
                        .selectingCount(1)
                        .startForResult(10);
            }

            @Override
            public void finish() {
                Message2<Void> message = new Message2<>();
                message.setEvent(EventType.Event_CloseActivityFromH5);
                message.setCode(activity.hashCode());

                eventBus.post(message);
            }
        });
    }

    @UiThread
    public void startIntent(Intent intent, boolean hasAnimation) {
        // Skipped when isInvalid reports true. A null intent is ignored.
        if (isInvalid()) return;
        if (intent != null) {
            if (!TextUtils.isEmpty(initialUrl)) {
                intent.putExtra("initialUrl", initialUrl);
            }
            activity.startActivity(intent);
            if (hasAnimation) {
                // When hasAnimation is true, a transition of 0, 0 is passed, which suppresses the
                // default activity animation.
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void handleBusEvent(Message2 message) {
        EventType eventType = message.getEvent();
        // 来自别的页登录后的重新加载页面
        if (eventType.equals(EventType.Event_User_Login)) {
            // Reloading an about:blank page would show nothing, so the original url is used in
            // that case. Either url is then signed again in the background with no extra params.
            String currUrl = webView.getUrl();
            loadUrlWithParams(currUrl.equals("about:blank") ? url : currUrl, null);
        }

        if (eventType.equals(EventType.Event_shareImage)) {
            // Set before the images are fetched, so the pauses and resumes caused by the share
            // flow keep this page loaded.
            shareFinished = true;
            shareFromEvent();
        }

        if (eventType.equals(EventType.Event_WechatShare)){
            if (!shareFinished) shareFinished = true;
            if (shareDialog != null) shareDialog.dismiss();
        }
    }

    @AfterViews
    void initTags() {
        cacheKey = "WebViewFragment";
        pageName = "浏览器";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only successful results from the selector that selectPhoto starts with code 10.
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            if (jsCallback != null && data != null) {
                ImageSelectorResultEntity result = (ImageSelectorResultEntity) data.getSerializableExtra("Images");
                // Only the first selected image is sent to the page.
                if (result != null && result.Items.size() > 0) {
                    String path = result.Items.get(0).path;

                    int degree = bitmapUtils.readPictureDegree(path);

                    // Each transform may return the bitmap it was given. The old bitmap is
                    // recycled only when a different one comes back, so a bitmap still in use is
                    // never recycled.
                    Bitmap bitmap = bitmapUtils.decodeBitmap(path, 1);
                    Bitmap next = bitmapUtils.rotateBitmap(degree, bitmap);
                    if (!next.equals(bitmap)) {
                        bitmap.recycle();
                        bitmap = null;
                    }

                    bitmap = next;
                    // The bitmap is passed to scaleBitmap with limits 800 and 600 before it is
                    // encoded.
                    next = bitmapUtils.scaleBitmap(bitmap, 800, 600);

                    if (!next.equals(bitmap)) {
                        bitmap.recycle();
                        bitmap = null;
                    }

                    bitmap = next;

                    // The JPEG data-URI prefix lets the page use the string directly as an image
                    // source.
                    String base64 = "data:image/jpeg;base64," + bitmapUtils.bitmapToBase64(bitmap);

                    runJsCallback(base64);

                    // The base64 string is already built before this point, so the bitmap can be
                    // released even though the callback runs later on the UI thread.
                    if (!bitmap.isRecycled()) bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * baseUrl is the screenshot folder, ending in a slash, that the screenshot listener records.
     * Nothing is written when that folder does not exist.
     */
    @Background(id = "WebViewFragment")
    void saveShareImage(String baseUrl, Bitmap bitmap) {
        if (CommonUtils.fileExists(baseUrl)) {

            int degree = bitmapUtils.readPictureDegree(baseUrl);

            Bitmap next = bitmapUtils.rotateBitmap(degree, bitmap);
            if (!next.equals(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }

            bitmap = next;
            next = bitmapUtils.compressBitmap(bitmap);

            if (!next.equals(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }

            bitmap = next;

            // A random UUID file name is appended to the folder, so each save makes a new file,
            // for example a folder like .../Screenshots/ becomes .../Screenshots/<uuid>.jpg.
            String fileName = UUID.randomUUID().toString() + ".jpg";
            baseUrl = baseUrl + fileName;
            bitmapUtils.saveBitmap(bitmap, baseUrl);

            if (!bitmap.isRecycled()) bitmap.recycle();
            // The gallery is notified with the full path of the saved file.
            bitmapUtils.notifyGallery(activity, baseUrl);
        }
    }

    @Background(id = "WebViewFragment")
    void loadUrlWithParams(String url, HashMap<String, String> params) {
        // Signing runs here in the background. loadUrl then posts the signed address to the UI
        // thread, which skips an empty result.
        String newUrl = accountBusiness.buildSignedUrl(url, params);
        loadUrl(newUrl);
    }

    @UiThread
    void showShareDialog(final List<String> shareImages) {
        // A null list from getShareImages shows nothing. The dialog is half the screen height and
        // two thirds of its width, so a 1080x1920 screen gives 720 wide by 960 high.
        if (shareImages != null) {
            ScreenshotDialog.Builder shareBuilder = new ScreenshotDialog.Builder();
            shareBuilder.setContext(activity);
            shareBuilder.setHeight(getScreenHeight() / 2);
            shareBuilder.setWidth(getScreenWidth() * 2 / 3);
            shareBuilder.setImages(shareImages);
            shareBuilder.setRadius((int) CommonUtils.dpToPx(activity, 15f));

            shareBuilder.setListener(new ScreenshotDialog.OnScreenshotListener() {
                @Override
                public void onSave(ScreenshotDialog dialog, List<String> shareImages) {

                    if (CommonUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Decodes the image at index 1 of the list and saves it in the background
                        // into the folder of the last screenshot.
                        Bitmap bitmap = bitmapUtils.decodeBase64(shareImages.get(1));
                        saveShareImage(baseUrl, bitmap);
                        dialog.dismiss();
                    } else {
                        // Without the permission, it is requested with code 1000. When a rationale
                        // should be shown, an explanation dialog comes first and its confirm
                        // button makes the request.
                        if (!CommonUtils.shouldShowPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                        } else {
                            MessageDialog.Builder messageBuilder = new MessageDialog.Builder();
                            messageBuilder.setCancelable(true)
                                    .setContext(activity).setMessage(getString(R.string.jurisdictionstatement))
                                    .setTitle(getString(R.string.explian))
                                    .setWidth(getScreenWidth() * 2 / 3).setHeight(getScreenHeight() / 5)
                                    .setConfirmText(getString(R.string.ok))
                                    .setListener(new MessageDialog.OnMessageListener() {
                                        @Override
                                        public void onConfirm(MessageDialog dialog) {
                                            dialog.dismiss();
                                            CommonUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                                        }
                                    }).build().show();
                        }
                    }
                }

                @Override
                public void onShare(ScreenshotDialog dialog, List<String> shareImages) {
                    // Set before ShareActivity starts, so the pause it causes keeps this page
                    // loaded.
                    shareFinished = true;

                    ShareImageEntity share = new ShareImageEntity();
                    share.imageBase64 = shareImages.get(1);

                    ShareActivity_.intent(activity).shareImage(share).mode(1).start();

                    activity.overridePendingTransition(0, 0);
                    // Kept so that a later Event_WechatShare event can dismiss this dialog.
                    shareDialog = dialog;
                }
            });

            shareBuilder.build().show();
        }
    }

    @AfterViews
    public void initWebView() {
        // When url is empty, the WebView is left unconfigured, no bridge is registered and nothing
        // loads.
        if (!TextUtils.isEmpty(url)) {
            webSettings = webView.getSettings();

            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Fixes page text zoom at 100 percent.
            webSettings.setTextZoom(100);

            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            WebChromeClient client = new WebChromeClient() {

                @Override
                public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
                    // The alert is confirmed at once and its message appears as a long toast
                    // instead of a dialog.
                    result.confirm();
                    showLongToast(message);
                    return true;
                }

                @Override
                public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                    // Ignores progress that arrives after the views have been released.
                    if (webView == null) return;

                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(android.webkit.WebView view, String title) {
                    setTitle(title);
                }
            };

            webView.setWebChromeClient(client);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(android.webkit.WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Restores the saved offset only while firstLoad is true, that is before any
                    // navigation has passed through shouldOverrideUrlLoading.
                    if (firstLoad && scrollY > 0) {
                        webView.scrollTo(0, scrollY);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    // Only http and https links are checked against native routes. Any other
                    // scheme goes to the default handling.
                    if (scheme.equals("http") || scheme.equals("https")) {

                        String path = uri.getPath().toLowerCase();
                        if (path.startsWith("/product/detail/")) {
                            // The id is the segment after the last slash, so /product/detail/42
                            // gives 42. Matching is on the lowercased path. A non-numeric id falls
                            // through and the link loads in the page.
                            String code = path.substring(path.lastIndexOf("/") + 1, path.length());
                            try {
                                ProductDetailActivity_.intentBuilderForFragment(WebViewFragment.this).productId(Integer.parseInt(code)).start();
                                return true;
                            } catch (NumberFormatException e) {
                            }
                        }

                        if (path.startsWith("/case/detail/")) {
                            String code = path.substring(path.lastIndexOf("/") + 1, path.length());
                            try {
                                CaseDetailActivity_.intentFrom(WebViewFragment.this).setCaseId(Integer.parseInt(code)).start();
                                return true;
                            } catch (NumberFormatException e) {
                            }
                        }

                        // Matched by prefix, so any path under /user/order/comment/list opens the
                        // comment list.
                        if (path.startsWith("/user/order/comment/list")) {
                            CommentListActivity_.intentBuilder(WebViewFragment.this).start();
                            return true;
                        }
                    }

                    // Any link that is not taken natively ends firstLoad, so later page loads do
                    // not jump back to scrollY.
                    if (firstLoad) {
                        firstLoad = false;
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

            // Exposes jsBridge to the page's scripts, which then reach the navigator set up in
            // initJsBridge.
            webView.addJsInterface(jsBridge, null);

            webView.loadUrl(url);

            webView.setOnScrollChangedListener(new WebView.ScrollListener() {
                @Override
                public void onScrolled(int l, int t, int oldl, int oldt) {
                    scrollY = t;
                }
            });
        }
    }

    /**
     * Delivers the result once and then clears the callback, so a selector result that arrives
     * without a new request is ignored.
     */
    @UiThread
    protected void runJsCallback(String base64) {
        jsCallback.onResult(base64);
        jsCallback = null;
    }

    @UiThread
    void loadUrl(String url) {
        // Skipped when isInvalid reports true. An empty address leaves the current page in place.
        if (isInvalid()) return;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * True until the first navigation passes through shouldOverrideUrlLoading.
     */
    boolean firstLoad = true;
    /**
     * 是否分享完成点击item
     */
    private boolean shareFinished = false;

    @Override
    public void onPause() {
        // Unless a photo pick or share is in progress, the page is paused and replaced with a
        // blank one while the fragment is hidden.
        if (webView != null && !shareFinished) {
            webView.onPause();
            webView.loadUrl("about:blank;");
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // The page is reloaded from url unless it was kept during a share or photo pick. The
            // flag is cleared in both cases, so it covers only one pause and resume pair.
            if (!shareFinished) {
                webView.loadUrl(url);
                webView.onResume();
            }
            shareFinished = false;
        }
        if (isOpenScreenManager) {
            // Stops any earlier detector before creating a new one, because onResume can run
            // several times.
            if (screenshotDetector != null) screenshotDetector.stopListening();
            screenshotDetector = ScreenshotDetector.create(activity);
            screenshotDetector.setListener(new ScreenshotDetector.ScreenshotListener() {
                @Override
                public void onScreenshot(String path) {
                    shareFromEvent();
                    // Keeps only the screenshot's folder with a trailing slash, so /a/b/shot.png
                    // gives /a/b/, which saveShareImage later uses.
                    baseUrl = path.substring(0, path.lastIndexOf("/"));
                    baseUrl = baseUrl + "/";
                }
            });

            screenshotDetector.startListening();
        }
    }

    @Override
    public void onStop() {
        // Paired with startListening in onResume, so no screenshots are detected while the
        // fragment is stopped.
        if (screenshotDetector != null) screenshotDetector.stopListening();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean canGoBack() {
        // False once the fragment is detached or before the WebView is bound.
        return !isDetached() && webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (!isDetached() && webView != null) webView.goBack();
    }

    public void reloadPage() {
        if (!isDetached() && webView != null) webView.reload();

    }

    @Background(id = "WebViewFragment")
    void shareFromEvent() {
        // Images are fetched for eventId in the background, then showShareDialog displays them on
        // the UI thread.
        if (!TextUtils.isEmpty(eventId)) {
            List<String> images = contentBusiness.getShareImages(eventId);
            showShareDialog(images);
        }
    }

    public String getCurrentUrl() {
        // Falls back to the url argument when the fragment is detached or the WebView is not
        // bound.
        String currUrl = url;
        if (!isDetached() && webView != null) {
            currUrl = webView.getUrl();
        }
        return currUrl;
    }

}
