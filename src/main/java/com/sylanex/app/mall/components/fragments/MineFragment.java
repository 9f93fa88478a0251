/*
 * Builds the account page. Settings and the user are loaded, and the page shows either a logged-in
 * header or a default header, each inflated from its own view stub. Order badges and the sign-in,
 * points and coupon tiles are filled from a UserEntity, and taps are routed to other screens or to
 * web pages. onSetup loads settings into the memory store and then the user; onResume and
 * onHiddenChanged(boolean) call refreshUser, which fetches the current user when an auth token
 * exists and passes it, or null, to showUser. Fields such as settingEntity, headImage,
 * settingsLayout and the two listeners are shared state: these paths write them and the click
 * handlers read them.
 */
package com.sylanex.app.mall.components.fragments;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.AccountSettingActivity_;
import com.sylanex.app.mall.components.activities.CollectionActivity_;
import com.sylanex.app.mall.components.activities.CommentListActivity_;
import com.sylanex.app.mall.components.activities.ContactActivity_;
import com.sylanex.app.mall.components.activities.InvitationActivity_;
import com.sylanex.app.mall.components.activities.LoginActivity_;
import com.sylanex.app.mall.components.activities.MallActivity_;
import com.sylanex.app.mall.components.activities.MinePartyActivitiesActivity_;
import com.sylanex.app.mall.components.activities.OrderListActivity_;
import com.sylanex.app.mall.components.activities.SettingDetailActivity_;
import com.sylanex.app.mall.components.activities.WebViewActivity_;
import com.sylanex.app.mall.components.views.IconTextTipVerticalView;
import com.sylanex.app.mall.components.views.IconTextVerticalView;
import com.sylanex.app.mall.entities.account.SettingEntity;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.MemoryStore;
import com.sylanex.app.mall.utils.SoundPlayer;

import java.util.Date;
import java.util.HashMap;

public class MineFragment extends BaseFragment {

    LinearLayout userLayout;
    LinearLayout defaultLayout;
    LinearLayout settingsLayout;
    ImageView headImage;
    TextView nameText;
    OnClickListener settingsClickListener;
    OnClickListener loginClickListener;
    /**
     * Stays null until loadSettings assigns it. Every method here that reads a link from it checks
     * it for null first, so those taps do nothing until settings arrive.
     */
    SettingEntity settingEntity;
    UserEntity userEntity;

    /**
     * The views from here through container are looked up and given click handlers in
     * MineFragment_.onViewChanged, and set back to null in its onDestroyView.
     */
    IconTextVerticalView orderToPayView;

    IconTextVerticalView orderToConfirmView;

    IconTextVerticalView orderFollowingView;

    IconTextVerticalView orderPendingCommentView;

    IconTextVerticalView customerServiceView;

    IconTextTipVerticalView integralView;

    IconTextTipVerticalView couponView;

    IconTextTipVerticalView signView;

    RelativeLayout completeOrderLayout;

    RelativeLayout invitesCourtesyLayout;

    RelativeLayout minvitationLayout;

    RelativeLayout minePartyLayout;

    RelativeLayout sylanexLayout;

    ViewStub userViewStub;

    ViewStub defaultViewStub;

    FrameLayout container;

    /**
     * These services are assigned in MineFragment_.initFromBundle, which runs before
     * super.onCreate.
     */
    AccountBusiness accountService;

    CityBusiness cityBusiness;

    MemoryStore settingCache;

    ImageLoader imageLoader;

    SoundPlayer soundPlayer;

    /**
     * showUser always leaves this false. The visibility hook onHiddenChanged(boolean) only refreshes while it is
     * false, so every completed showUser arms the next refresh.
     */
    boolean userLoaded = true;

    /**
     * Sets the inherited cacheKey and pageName. MineFragment_ calls this at the end of
     * onViewChanged, after all views are bound.
     */
    void initTagAndTitle() {
        cacheKey = "MineFragment";
        pageName = "账户中心";
    }


    @Override
    public void onSetup() {
        // Settings come first, then the user. In MineFragment_, loadSettings only queues
        // background work, so loadUser runs without waiting for settingEntity to be set.
        loadSettings();
        loadUser();
    }

    void loadSettings() {
        settingEntity = accountService.getSetting();

        // Shares the loaded settings with other readers of the memory store under the key
        // CK_Settings.
        settingCache.put("CK_Settings", settingEntity);
    }

    void loadUser() {
        // Both listeners are rebuilt on each loadUser call. showUser later switches the settings
        // area between them, depending on whether a user is present.
        settingsClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSettingActivity_.builder(activity).start();
            }
        };

        loginClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity_.intentFor(activity).start();
            }
        };

        // checkLogin(false) only tests for an auth token and never opens the login page. With a
        // token, the user header is shown with an empty name until user data is available.
        if (checkLogin(false)) {
            userLayout = inflateUserLayout(userViewStub, userLayout);

            setUserName(userLayout, "");
            setSettingsClickListener(settingsClickListener);

            UserEntity user = accountService.getCachedUser();
            if (user != null) {
                showUser(user);

                userLoaded = true;
            } else {
                // With no cached user, the head image falls back to the default resource with no
                // transformation.
                imageLoader.loadResourceImage(headImage, R.mipmap.head_default, -1, new Transformation[0]);
            }
        } else {
            // Without a token, the default header is shown and a tap on its settings area opens
            // login.
            defaultLayout = inflateUserLayout(defaultViewStub, defaultLayout);

            setSettingsClickListener(loginClickListener);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment becomes visible while userLoaded is false; showUser is
        // what sets it to false.
        if (!hidden && !userLoaded) {
            refreshUser();
        }
    }

    void refreshUser() {
        UserEntity entity = null;

        // With no token, entity stays null and showUser takes its logged-out branch.
        if (!TextUtils.isEmpty(CommonUtils.getAuthToken(activity)) )
            entity = accountService.getCurrentUser();

        showUser(entity);
    }

    void showUser(UserEntity user) {

        // When invalid, returns before touching any view, so badges, tiles and userLoaded keep
        // their previous values.
        if (isInvalid())
            return;

        // Clears the badge tags so counts from an earlier user don't carry over. Only positive
        // totals set a tag again: ToBePaidTotal 3 gives the tag "3", and 0 leaves it "".
        orderToPayView.setTag("");
        orderToConfirmView.setTag("");
        orderFollowingView.setTag("");
        orderPendingCommentView.setTag("");
        customerServiceView.setTag("");

        // Tile texts are reset to their defaults first, so a null user leaves exactly the
        // defaults.
        resetSignIntegralView();

        if (user != null) {
            // A count of 4 formats yessign with "4". A count of 0 or below shows notsign.
            signView.setContent( user.ContinuousSignInCount > 0 ?
                    String.format(getString(R.string.yessign), ""+user.ContinuousSignInCount) : getString(R.string.notsign));

            // BonusPoints 120 shows "120". Zero or below shows the introduction text instead.
            integralView.setContent(user.BonusPoints > 0 ? "" + user.BonusPoints: getString(R.string.virtual_currency_introduction));

            // The coupon count is always formatted, including 0.
            couponView.setContent(String.format(getString(R.string.zero_openticket),user.CouponCount));

            if (user.ToBePaidTotal > 0)
                orderToPayView.setTag(""+user.ToBePaidTotal);

            if (user.ToBeConfirmedTotal > 0)
                orderToConfirmView.setTag(""+user.ToBeConfirmedTotal);

            if (user.ToBeCompletedTotal > 0)
                orderFollowingView.setTag(""+user.ToBeCompletedTotal);

            if (user.ToBeCommentTotal > 0)
                orderPendingCommentView.setTag(""+user.ToBeCommentTotal);

            // Inflates the user header if it isn't inflated yet, and points headImage and
            // settingsLayout at it before the name and listener are set.
            userLayout = inflateUserLayout(userViewStub, userLayout);
            setUserName(userLayout, user.NickName);
            setSettingsClickListener(settingsClickListener);

            if (defaultLayout != null)
                defaultLayout.setVisibility(View.GONE);

            if (userLayout != null)
                userLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(user.ProfilePhotoUrl)) {

                // The 50 dp radius is converted to pixels for the rounded-corner transformation,
                // with a margin of 0.
                int radius = (int) CommonUtils.dpToPx(activity, 50);
                imageLoader.loadImage(headImage, user.ProfilePhotoUrl, R.mipmap.head_default,
                        new Transformation[]{new RoundedCornersTransformation(radius, 0)});

            } else {
                imageLoader.loadResourceImage(headImage, R.mipmap.head_default, -1, new Transformation[0]);
            }
        } else {
            // Logged-out branch. setUserName(null, null) clears nameText, and the settings area
            // switches to the login listener.
            defaultLayout = inflateUserLayout(defaultViewStub, defaultLayout);

            setUserName(null, null);
            setSettingsClickListener(loginClickListener);

            if (userLayout != null)
                userLayout.setVisibility(View.GONE);

            if (defaultLayout != null)
                defaultLayout.setVisibility(View.VISIBLE);

            // Writes an empty string to the encrypted AppAuth preference.
            CommonUtils.putEncryptedPref(activity, "AppAuth", "");
        }

        // Reached on both branches, but not on the early return for an invalid fragment.
        userLoaded = false;
    }

    void resetSignIntegralView() {
        signView.setContent(getString(R.string.notsign));
        integralView.setContent(getString(R.string.virtual_currency_introduction));
        couponView.setContent(getString(R.string.coupon_tip));
    }

    //打开网页
    void openWebPage(String url, String title) {

        if (isInvalid())
            return;

        // A null or empty url opens nothing.
        if (!TextUtils.isEmpty(url)){

            WebViewActivity_.intentBuilder(this)
                    .url(url)
                    .title(title)//标题
                    .start();
        }
    }

    void openWebPageWithParams(String baseUrl, HashMap<String, String> params, String title) {
        // The base URL and params go to accountService for signing. In MineFragment_ this runs on
        // a background thread, and the following openWebPage call is posted back to the UI thread.
        String url = accountService.buildSignedUrl(baseUrl, params);

        openWebPage(url, title);
    }

    void openMall(){

        MallActivity_.intentFor(activity).start();

        // overridePendingTransition(0, 0) turns off the transition animation for this launch.
        activity.overridePendingTransition(0,0);
    }


    void openInvitation(){

        if (checkLogin(true)) {

            InvitationActivity_.newBuilder(activity).start();
            activity.overridePendingTransition(0,0);
        }
    }

    void openFeedback(){

        // Opens with no title and no login check. An empty link does nothing.
        if (settingEntity != null && !TextUtils.isEmpty(settingEntity.AdviceAndFeedbackLink))
            WebViewActivity_.intentBuilder(this).url(settingEntity.AdviceAndFeedbackLink).start();
    }

    void openMerchantEnter(){

        if (settingEntity != null && !TextUtils.isEmpty(settingEntity.MerchantEnterLink))
            WebViewActivity_.intentBuilder(this).url(settingEntity.MerchantEnterLink).start();
    }

    /**
     * Each order shortcut passes a code to openOrderList: 1 for to pay, 0 for all, 2 for to
     * confirm and 3 for following. The code is passed on as orderIconId.
     */
    void openOrdersToPay() {

        openOrderList(1);
    }

    void openAllOrders() {

        openOrderList(0);
    }

    void openOrdersToConfirm() {

        openOrderList(2);
    }

    void openOrdersFollowing() {

        openOrderList(3);
    }

    void openCommentList() {

        if (checkLogin(true))
            CommentListActivity_.intentBuilder(this).setType(0).start();
    }

    void openSettings() {

        SettingDetailActivity_.intent(this).start();
    }

    private void openOrderList(int status) {

        // Without an auth token, the login page opens instead of the order list.
        if (!TextUtils.isEmpty(CommonUtils.getAuthToken(activity)))
            OrderListActivity_.intent(this).orderIconId(status).start();
        else
            LoginActivity_.intentForFragment(this).start();
    }

    // Returns whether the user is logged in; optionally opens the login page if not
    private boolean checkLogin(boolean openLoginIfNeeded) {
        // Uses getContext() where the other methods use activity.
        boolean loggedIn = !TextUtils.isEmpty(CommonUtils.getAuthToken(getContext()));

        if (!loggedIn && openLoginIfNeeded)
            LoginActivity_.intentForFragment(this).start();

        return loggedIn;
    }

    /**
     * nameText is looked up again on every call, because the name view belongs to whichever header
     * layout is passed in.
     */
    private void setUserName(LinearLayout layout, String userName) {
        if (layout != null) {
            nameText = (TextView) layout.findViewById(R.id.textview_name);
            nameText.setText(userName);
        } else {
            nameText = null;
        }
    }

    private void setSettingsClickListener(View.OnClickListener clickListener) {
        // settingsLayout belongs to whichever header inflateUserLayout handled last, so the
        // listener goes onto the visible header's settings area.
        settingsLayout.setOnClickListener(clickListener);
    }


    void openContact() {

        if (checkLogin(true))
            ContactActivity_.createBuilder(this).start();
    }

    void openCollection() {

        // Opens with no login check and no transition animation.
        CollectionActivity_.newBuilder(activity).start();

        activity.overridePendingTransition(0, 0);
    }

    void openCoupon() {

        // Returns if settings haven't loaded. Only the login check guards the coupon link itself.
        if (settingEntity == null)
            return;

        if (checkLogin(true))
            openWebPageWithParams(settingEntity.CouponLink, null, getString(R.string.mine_coupon));
    }

    void openInvitationCode() {

        if (settingEntity != null && !TextUtils.isEmpty(settingEntity.InvitationLink) && checkLogin(true))
            openWebPageWithParams(settingEntity.InvitationLink, null, getString(R.string.mine_invitationcode));
    }

    void openSignIn() {

        // The conditions short-circuit, so checkLogin(true), which may open the login page, runs
        // only when settings and a link exist.
        if (settingEntity != null && !TextUtils.isEmpty(settingEntity.BonusPointsSignInLink) && checkLogin(true)) {
            HashMap<String, String> params = new HashMap<>();
            // The current city id is sent as a string under cid, and the city name under cname.
            params.put("cid", "" + cityBusiness.getCurrentCityId());
            params.put("cname", cityBusiness.getCityName());

            openWebPageWithParams(settingEntity.BonusPointsSignInLink, params, getString(R.string.sign));
        }
    }

    void openVirtualCurrency() {

        if (settingEntity != null && !TextUtils.isEmpty(settingEntity.BonusPointsAccountLink) && checkLogin(true))
            openWebPageWithParams(settingEntity.BonusPointsAccountLink, null, getString(R.string.mine_virtualcurrency));
    }

    void openMineParty() {

        if (checkLogin(true))
            MinePartyActivitiesActivity_.intent(activity).createOrParticipates(1).start();
    }

    void openCustomerService() {

        if (settingEntity != null && !TextUtils.isEmpty(settingEntity.CustomerServiceLink) && checkLogin(true))
            openWebPageWithParams(settingEntity.CustomerServiceLink +"/0", null, getString(R.string.customerservice));
    }

    @Override
    public void onEvent(Message2 msg) {

        // Only the logout event is handled. Every other event is ignored.
        if (msg.getEvent().equals(EventType.Event_User_Logout))
            openLogoutPage();
    }

    // Loads the logout link into the embedded web view
    private void openLogoutPage() {

        if (settingEntity == null || TextUtils.isEmpty(settingEntity.LogoutLink))
            return;

        // Loads the logout link by replacing the child fragment in layout_webview with a web view
        // fragment. commitAllowingStateLoss lets the commit go through even after state is saved.
        // Any exception is printed and swallowed.
        android.support.v4.app.FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        try {
            fm.replace(R.id.layout_webview,
                    WebViewFragment_.builder().setUrl(settingEntity.LogoutLink).build() );

            fm.commitAllowingStateLoss();

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, whatever the value of userLoaded.
        refreshUser();


    }

    private LinearLayout inflateUserLayout(ViewStub stub, LinearLayout layout) {
        // A ViewStub can be inflated only once, so the stub is inflated only when no layout exists
        // yet; later calls reuse the layout passed in. Both headers contain imageview_head and
        // layout_settings, so these two fields always follow the layout handled last.
        if (stub != null && layout == null)
            layout = (LinearLayout) stub.inflate();

        if (layout != null) {
            headImage = (ImageView) layout.findViewById(R.id.imageview_head);
            settingsLayout = (LinearLayout) layout.findViewById(R.id.layout_settings);
        }

        return layout;
    }

    // Handles a scan result: plays a sound and shows the scanned contents
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that are not scan results. Contents are
        // null when the scan produced no data.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null && scanResult.getContents() != null) {

            soundPlayer.play(R.raw.scan);

            // The toast text is the current time in milliseconds, with the scanned contents
            // appended directly after it.
            Toast.makeText(activity, new Date().getTime() + scanResult.getContents(), Toast.LENGTH_SHORT).show();
        }
    }

}
