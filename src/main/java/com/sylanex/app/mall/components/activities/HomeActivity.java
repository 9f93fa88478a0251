/*
 * Main screen hosting four tab fragments under a bottom bar, plus a startup ad overlay and an
 * app-upgrade flow. onCreate runs a synchronous version check. When the server's version number is
 * higher it walks storage permission, install permission and the upgrade dialog; otherwise it
 * loads a startup ad whose dismissal leads to a notification-settings prompt. Tabs live in two
 * SparseArrays keyed 0 to 3, while bottom-button tags run 0 to 4, with tag 2 opening
 * CreateActivity_. Bus events update the push alias, city and location, and every dialog shown is
 * kept in a list so onDestroy can dismiss it.
 */
package com.sylanex.app.mall.components.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.api2.HomeBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.components.dialog.VersionUpdateDialog;
import com.sylanex.app.mall.components.fragments.CollectionFragment;
import com.sylanex.app.mall.components.fragments.CollectionFragment_;
import com.sylanex.app.mall.components.fragments.ContentHomeFragment;
import com.sylanex.app.mall.components.fragments.ContentHomeFragment_;
import com.sylanex.app.mall.components.fragments.HomeFragment;
import com.sylanex.app.mall.components.fragments.HomeFragment_;
import com.sylanex.app.mall.components.fragments.MineFragment;
import com.sylanex.app.mall.components.fragments.MineFragment_;
import com.sylanex.app.mall.components.fragments.ShoppingCartFragment_;
import com.sylanex.app.mall.components.receivers.NetworkReveiver;
import com.sylanex.app.mall.components.receivers.NetworkReveiver_;
import com.sylanex.app.mall.components.services.LocationService_;
import com.sylanex.app.mall.components.services.UpdateService_;
import com.sylanex.app.mall.components.views.AdView;
import com.sylanex.app.mall.components.views.NavigationViews;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.LinkModel;
import com.sylanex.app.mall.entities.LocationModel;
import com.sylanex.app.mall.entities.content.AdvertisementEntity;
import com.sylanex.app.mall.entities.content.LatestVersionEntity;
import com.sylanex.app.mall.entities.content.SystemEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.LinkRouter;
import com.sylanex.app.mall.utils.MemoryStore;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {

    /**
     * Bottom-bar buttons. initFragments tags them 0, 1, 3 and 4, and createContainer takes tag 2.
     */
    NavigationViews navHome;
    NavigationViews navDiscover;
    LinearLayout createContainer;
    NavigationViews navCollection;
    NavigationViews navMine;
    AdView adView;
    LinearLayout navContainer;
    AccountBusiness accountBusiness;
    CityBusiness locationHelper;
    HomeBusiness homeBusiness;

    MemoryStore cacheManager;
    NetworkReveiver networkReceiver;
    /**
     * 再次点击返回退出时间
     */
    private long lastBackPressTime = 0;
    /**
     * Tab fragments: 0 content home, 1 home, 2 collection, 3 mine. Keys must match navViews,
     * because updateTabSelection looks up fragments by navViews' keys.
     */
    private SparseArray<BaseFragment> fragments;
    /**
     * Nav buttons keyed like fragments: 0 home, 1 discover, 2 collection, 3 mine. createContainer
     * is not part of it, so it never shows as selected.
     */
    private SparseArray<NavigationViews> navViews;
    /**
     * Set by onVersionChecked when the server returns data. Read by showUpgradeDialog and by
     * onActivityResult for code 1500.
     */
    private LatestVersionEntity latestVersion;
    /**
     * Link from the linkModel extra. openPendingLink opens it once and clears it.
     */
    LinkModel pendingLink;
    /**
     * Dialogs are appended when built and never removed. onDestroy dismisses every entry,
     * including ones already closed.
     */
    List<VersionUpdateDialog> upgradeDialogs = new ArrayList<>();
    List<ResultDialog> confirmDialogs = new ArrayList<>();
    /**
     * Fragment index (0 to 3) of the last tab chosen, not the button tag. onActivityResult reshows
     * it after CreateActivity_ returns.
     */
    int currentTab = 0;

    /**
     * initFragments must run before the two tab calls below, because both read fragments.
     */
    void setupPage() {
        pageName = "主页";
        cacheKey = "HomeActivity";
        updatePushAlias();
        initFragments();
        updateTabSelection(fragments.get(0));
        switchFragment(fragments.get(0));
    }


    @Override
    public void onSetup() {
        // Without the location permission, asks for it; a grant starts location (code 2000 below).
        if (!CommonUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
            CommonUtils.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2000);
        // Does nothing without fine-location permission, so on a first launch the service waits
        // for the permission result.
        startLocationService();
        // Opens and clears pendingLink if one is set.
        openPendingLink();
    }

    @Override
    protected void handleBusEvent(Message2 message) {
        // Each event type is tested separately with equals, so one message triggers at most the
        // branch for its own type. A null message is ignored.
        if (message != null) {
            EventType event = message.getEvent();
            if (event.equals(EventType.Event_AccountError)) {//账户异常
                CommonUtils.putEncryptedPref(this, "AppAuth", "");
            }
            if (event.equals(EventType.Event_User_Logout) || event.equals(EventType.Event_User_Login)) {//登出 登入 更新push alias
                updatePushAlias();
            }
            if (event.equals(EventType.Event_BG_LocationChange)) {//定位改变
                // The value is cast to String, and a null or empty city is ignored. The city is
                // always fetched for the home page, but it is sent to the account and stored as
                // the location city only while an auth token exists.
                String city = (String) message.getValue();
                if (TextUtils.isEmpty(city) == false) {
                    setCity(city);
                    if (TextUtils.isEmpty(CommonUtils.getAuthToken(this)) == false) {
                        syncLocation(city);
                        locationHelper.setLocationCity(city);
                    }
                }
            }
            if (event.equals(EventType.Event_Location)) {
                // The value is cast to LocationModel, and its coordinates are passed to
                // locationHelper when non-null.
                LocationModel model = (LocationModel) message.getValue();
                if (model != null) {
                    locationHelper.setLocation(model.latitude, model.longitude);
                }
            }

            if (event.equals(EventType.Event_GoHome)) {
                // Starts this activity with HomeTab 1. When delivered through onNewIntent, 1 is
                // below 3, so it selects fragment 1 (home) unchanged.
                Intent intent = HomeActivity_.newIntentBuilder(this).get();
                intent.putExtra("HomeTab", 1);
                startActivity(intent);
            }
        }
    }

    /**
     * 同步定位信息
     *
     * @param city
     */
    void syncLocation(String city) {
        accountBusiness.updateCity(city);
    }

    /**
     * 设置首页城市
     *
     * @param city
     */
    void setCity(String city) {
        locationHelper.fetchCity(city);
    }

    void loadAd(int adType) {
        // The ad is fetched synchronously, and the result, possibly null, goes straight to showAd.
        showAd(homeBusiness.getAdvertisement(adType));
    }

    /**
     * Adds the fragment to fragment_container on first use, shows it and hides every other entry
     * of fragments in one transaction. Synchronized so two calls cannot build transactions at
     * once. Any exception is printed and swallowed.
     */
    protected synchronized void switchFragment(BaseFragment fragment) {
        FragmentTransaction transaction = getRootFragmentManager()
                .beginTransaction();
        try {
            if (fragment.isAdded() == false) {
                transaction
                        .add(R.id.fragment_container, fragment, null);
            }
            transaction.show(fragment);
            // When fragments is null or empty, only the add and show are applied.
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0; i < fragments.size(); i++) {
                    int key = fragments.keyAt(i);
                    BaseFragment tmpFragment = fragments.get(key);
                    if (tmpFragment != fragment) {
                        transaction.hide(tmpFragment);
                    }
                }
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本检查
     */
    void onVersionChecked(BaseModel<LatestVersionEntity> obj) {
        // Returns once the activity is destroyed. A null model or null Data leaves needUpdate
        // false, so the startup ad still loads. Example: installed version code 10 and VersionNum
        // 11 start checkPermissions, and the ad is left to the upgrade dialog's cancel.
        if (isDestroyed()) {
            return;
        }
        boolean needUpdate = false;
        if (obj != null && obj.Data != null) {
            latestVersion = obj.Data;
            if (CommonUtils.getVersionCode(this) < obj.Data.VersionNum) {
                needUpdate = true;
                checkPermissions();
            }
        }
        if (!needUpdate) {
            loadStartupAd();
        }
    }

    void loadStartupAd() {
        String token = CommonUtils.getAuthToken(this);
        // A non-empty token requests ad type 1 (logged in); otherwise it requests type 0.
        int position = !TextUtils.isEmpty(token) ? 1 : 0;
        loadAd(position);
    }

    void checkLatestVersion() {
        // Runs the version check synchronously from onCreate, after super.onCreate.
        onVersionChecked(accountBusiness.getLatestVersion());
    }

    void initFragments() {
        // These tags are what onTabClick parses. Fragment keys skip the create button, so tag 3
        // maps to fragment 2 and tag 4 maps to fragment 3.
        navHome.setTag(0);
        navDiscover.setTag(1);
        createContainer.setTag(2);
        navCollection.setTag(3);
        navMine.setTag(4);
        SystemEntity systemSetting = cacheManager.getTyped("CK_Config");
        ContentHomeFragment contentHomeFragment = ContentHomeFragment_.builder().build();
        HomeFragment homeFragment = HomeFragment_.builder().build();
        CollectionFragment collectionFragment = CollectionFragment_.builder().build();
        MineFragment mineFragment = MineFragment_.builder().build();
        ShoppingCartFragment_.builder().build();
        navViews = new SparseArray<NavigationViews>();
        navViews.put(0, navHome);
        navViews.put(1, navDiscover);
        navViews.put(2, navCollection);
        navViews.put(3, navMine);
        fragments = new SparseArray<>();
        fragments.put(0, contentHomeFragment);
        fragments.put(1, homeFragment);
        fragments.put(2, collectionFragment);
        fragments.put(3, mineFragment);
    }

    void showAd(AdvertisementEntity adView) {
        if (isDestroyed()) {
            return;
        }
        // The parameter shadows the field, so adView here is the entity and this.adView is the
        // overlay view. The overlay appears only for a non-null ad with a non-empty AdUrl;
        // otherwise the notification prompt shows at once.
        if (adView != null && TextUtils.isEmpty(adView.AdUrl) == false) {
            this.adView.setVisibility(View.VISIBLE);
            this.adView.setImageView_Url(adView.AdUrl);
            this.adView.setImageUrlOnClickListener(new AdView.OnAdClickListener() {
                @Override
                public void onContentClick(View v) {
                    // With an empty LinkUrl, a content click does nothing and the overlay stays
                    // up. A link click hides the overlay without the notification prompt.
                    if (TextUtils.isEmpty(adView.Link.LinkUrl) == false) {
                        LinkRouter.openLink(HomeActivity.this, adView.Link);
                        HomeActivity.this.adView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDeleteClick(View v) {
                    HomeActivity.this.adView.setVisibility(View.GONE);
                    showNotificationDialog();
                }

                @Override
                public void onLayoutClick(View v) {
                    HomeActivity.this.adView.setVisibility(View.GONE);
                    showNotificationDialog();
                }
            });
        } else {
            showNotificationDialog();
        }
    }

    void onTabClick(View sender) {
        try {
            // Parses the tag set in initFragments. A null tag or a non-numeric value throws, and
            // the exception is only printed.
            String tabIndexStr = sender.getTag().toString();
            int tabIndex = Integer.parseInt(tabIndexStr);
            if (tabIndex == 2) {//创作
                // Tag 2 launches CreateActivity_ for result 2000 with the create_in animation and
                // leaves currentTab and the shown fragment as they were.
                CreateActivity_.intent(this).startForResult(2000);
                overridePendingTransition(R.anim.create_in, -1);
            } else {
                if (tabIndex > 2) {//降低Tabindex 为fragment
                    // Tags above 2 shift down one to skip the create button. Example: tag 4 (mine)
                    // becomes fragment 3.
                    tabIndex--;
                }
                if (fragments != null && fragments.size() > 0) {
                    BaseFragment targetFragment = fragments.get(tabIndex);
                    switchFragment(targetFragment);
                    updateTabSelection(targetFragment);
                }
                currentTab = tabIndex;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 切换tab 更新tab样式
     *
     * @param fragment
     */
    protected void updateTabSelection(BaseFragment fragment) {
        // Each nav view is selected only if the fragment under its key equals the given one. This
        // relies on fragments having every key that navViews has.
        if (navViews != null && navViews.size() > 0) {
            int size = navViews.size();
            for (int i = 0; i < size; i++) {
                int key = navViews.keyAt(i);
                final NavigationViews views = navViews.get(key);
                boolean selected = fragments.get(key).equals(fragment);
                views.setSelected(selected);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //跳转到设置页面将未知来源打开 回来后判断
        if (requestCode == 1500 && Build.VERSION.SDK_INT >= 26 && getPackageManager().canRequestPackageInstalls()) {
            // Code 1500 returns from the unknown-sources settings screen. On API 26 or later, once
            // installs are allowed, the download starts directly without reopening the upgrade
            // dialog.
            UpdateService_.newBuilder(this).setUrl(latestVersion.Link).start();
        }
        //更新视图至主页
        if (resultCode == Activity.RESULT_OK && requestCode == 2000 && fragments != null && fragments.size() > 0) {
            // Code 2000 is the CreateActivity_ result. On RESULT_OK the tab at currentTab is shown
            // and selected again.
            BaseFragment targetFragment = fragments.get(currentTab);
            switchFragment(targetFragment);
            updateTabSelection(targetFragment);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible ad overlay. Otherwise a press more than 2000 ms after the
        // recorded time shows a toast and records the new time, and a quicker second press
        // finishes. Because lastBackPressTime starts at 0, the first press always toasts. Example:
        // presses at 0 and 1500 ms exit; presses at 0 and 2500 ms only toast again.
        if (adView.getVisibility() == View.VISIBLE) {
            adView.setVisibility(View.GONE);
        } else if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {//时间差超过两秒
            showShortToastRes(R.string.exitApp);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both run after super.onCreate.
        super.onCreate(savedInstanceState);
        checkLatestVersion();
        /**
         * 启动定位服务
         */
        LocationService_.newBuilder(this).start();
    }

    @Override
    protected void onDestroy() {
        // Dismisses every recorded dialog before the window goes away. The location service is
        // stopped after super.onDestroy.
        if (upgradeDialogs != null && upgradeDialogs.size() > 0) {
            for (VersionUpdateDialog dialog : upgradeDialogs) {
                dialog.dismiss();
            }
        }
        if (confirmDialogs != null && confirmDialogs.size() > 0) {
            for (ResultDialog dialog : confirmDialogs) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
        stopLocationService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing HomeTab means tab 0. HomeTab counts the bottom buttons as onTabClick does (2 is
        // the "+"), so values above 2 are one past the fragment index. Values at or above the
        // fragment count are then ignored.
        int homeTab = intent.getIntExtra("HomeTab", 0);
        if (homeTab > 2) homeTab--;
        if (fragments != null && homeTab < fragments.size()) {
            BaseFragment fragment = fragments.get(homeTab);
            switchFragment(fragment);
            updateTabSelection(fragment);
        }
        // Replaces pendingLink with the linkModel extra, or null when absent, and opens it right
        // away.
        pendingLink = (LinkModel) intent.getSerializableExtra("linkModel");
        openPendingLink();
    }

    private void openPendingLink() {
        // Clearing after opening keeps onSetup and onNewIntent from opening the same link twice.
        if (pendingLink != null) {
            LinkRouter.openLink(this, pendingLink);
            pendingLink = null;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when a receiver exists, matching the registration in onResume.
        if (networkReceiver != null)
            unregisterReceiver(networkReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 5000 restarts location whatever the result. Code 2000 (location, from onSetup) and
        // code 1000 (storage, from the explanation dialog) act only when the first result is
        // granted. A denied 1000 ends the upgrade flow without loading the startup ad.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5000) {//针对定位权限重启定位
            startLocationService();
        }
        if (requestCode == 2000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationService();
            }
        }
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showUpgradeDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for connectivity changes only after initNetworkReceiver has created the
        // receiver.
        if (networkReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    void initNetworkReceiver() {
        networkReceiver = new NetworkReveiver_();
    }

    /**
     * 更新Push服务绑定的标志信息
     */
    protected void updatePushAlias() {
        // With a token, the JPush alias is set to the device id under sequence 1; without one, the
        // alias is deleted under the same sequence.
        String token = CommonUtils.getAuthToken(this);
        if (!TextUtils.isEmpty(token)) {
            JPushInterface.setAlias(this, 1, CommonUtils.getDeviceId(this));
        } else {
            JPushInterface.deleteAlias(this, 1);
        }
    }

    private void showNotificationDialog() {
        // Prompts only when notifications are disabled. The dialog is a fifth of the screen height
        // and three quarters of the width; for example, 1920 by 1080 gives 384 high and 810 wide.
        // Positive opens the system settings screen, and both buttons dismiss the matching entry
        // in confirmDialogs.
        if (!CommonUtils.isNotificationEnabled(this)) {
            ResultDialog.Builder builder = new ResultDialog.Builder();
            builder.setContext(this)
                    .setMessage(getString(R.string.opennotification))
                    .setPositiveText(getString(R.string.ok))
                    .setHeight(screenHeight / 5)
                    .setWidth(screenWidth * 3 / 4)
                    .setTitle(getString(R.string.notification))
                    .setCenterMessage(true)
                    .setNegativeText(getString(R.string.system_cancel))
                    .setShowNegative(true)
                    .setShowPositive(true)
                    .setListener(new ResultDialog.OnResultListener() {
                        @Override
                        public void onPositive(ResultDialog dialog) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivity(intent);
                            if (confirmDialogs != null && confirmDialogs.size() > 0) {
                                for (ResultDialog d : confirmDialogs) {
                                    if (d.equals(dialog)) {
                                        d.dismiss();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNegative(ResultDialog dialog) {
                            if (confirmDialogs != null && confirmDialogs.size() > 0) {
                                for (ResultDialog d : confirmDialogs) {
                                    if (d.equals(dialog)) {
                                        d.dismiss();
                                    }
                                }
                            }
                        }
                    });
            ResultDialog dialog = builder.build();
            // Recorded before show so the button listeners and onDestroy can find it.
            confirmDialogs.add(dialog);
            dialog.show();
        }
    }

    private void checkPermissions() {
        // Without storage write permission, an explanation dialog comes first. On API 26 or later
        // the app must also be allowed to install packages, or the unknown-sources dialog shows.
        // Otherwise the upgrade dialog shows directly.
        if (CommonUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//判断是否具备对SD读写功能
            if (Build.VERSION.SDK_INT >= 26) {
                PackageManager pm = getPackageManager();
                //先判断是否有安装末知应用的权限
                if (pm.canRequestPackageInstalls()) {
                    showUpgradeDialog();
                } else {
                    showUnknownSourcesDialog();
                }
            } else {
                showUpgradeDialog();
            }
        } else {
            showStoragePermissionDialog();
        }
    }

    private void showUpgradeDialog() {
        // Height is half the screen plus 45 dp. latestVersion must already be set, since its
        // description, code and link are read here. Update starts UpdateService_ with the download
        // link, and cancel loads the startup ad before dismissing.
        VersionUpdateDialog.Builder builder = new VersionUpdateDialog.Builder();
        builder.setContext(this)
                .setHeight((int) (screenHeight / 2 + CommonUtils.dpToPx(this, 45)))
                .setWidth(screenWidth * 5 / 6)
                .setReplaceExplain(latestVersion.Description)
                .setVersionNumber(latestVersion.VersionCode)
                .setOkText(getString(R.string.upgradenow))
                .setListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                    @Override
                    public void onUpdate(VersionUpdateDialog dialog) {
                        UpdateService_.newBuilder(HomeActivity.this).setUrl(latestVersion.Link).start();
                    }

                    @Override
                    public void onCancel(VersionUpdateDialog dialog) {
                        loadStartupAd();
                        dialog.dismiss();
                    }
                });
        VersionUpdateDialog versionUpdateDialog = builder.build();
        // Recorded before the destroyed check, so onDestroy still dismisses a dialog that was
        // built but never shown.
        upgradeDialogs.add(versionUpdateDialog);
        if (isDestroyed()) {
            return;
        }
        versionUpdateDialog.show();
    }

    private void showUnknownSourcesDialog() {
        // Positive opens the install-permission settings screen for result 1500, which
        // onActivityResult handles. Negative abandons the upgrade and loads the startup ad
        // instead.
        ResultDialog dialog = new ResultDialog.Builder()
                .setMessage(getString(R.string.unknowpermissions))
                .setNegativeText(getString(R.string.system_cancel))
                .setPositiveText(getString(R.string.message_ok))
                .setShowPositive(true)
                .setShowNegative(true)
                .setWidth(screenWidth * 2 / 3)
                .setHeight(screenHeight / 5)
                .setContext(this)
                .setCenterMessage(true)
                .setNegativeColor(R.color.yellow_ff822c)
                .setPositiveColor(R.color.yellow_ff822c)
                .setListener(new ResultDialog.OnResultListener() {
                    @Override
                    public void onPositive(ResultDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        startActivityForResult(intent, 1500);
                        if (confirmDialogs != null && confirmDialogs.size() > 0) {
                            for (ResultDialog d : confirmDialogs) {
                                if (d.equals(dialog)) {
                                    d.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNegative(ResultDialog dialog) {
                        loadStartupAd();
                        if (confirmDialogs != null && confirmDialogs.size() > 0) {
                            for (ResultDialog d : confirmDialogs) {
                                if (d.equals(dialog)) {
                                    d.dismiss();
                                }
                            }
                        }
                    }

                })
                .build();
        confirmDialogs.add(dialog);
        dialog.show();
    }

    private void showStoragePermissionDialog() {
        ResultDialog.Builder builder = new ResultDialog.Builder();
        // Positive requests storage with code 1000, and a grant opens the upgrade dialog. Negative
        // only dismisses, so neither the upgrade nor the startup ad follows.
        builder.setContext(this)
                .setMessage(getString(R.string.jurisdictionstatement))
                .setTitle(getString(R.string.explian))
                .setWidth(screenWidth * 2 / 3)
                .setHeight(screenHeight / 5)
                .setPositiveText(getString(R.string.ok))
                .setNegativeText(getString(R.string.system_cancel))
                .setShowNegative(true)
                .setShowPositive(true)
                .setCenterMessage(true)
                .setListener(new ResultDialog.OnResultListener() {
                    @Override
                    public void onPositive(ResultDialog dialog) {
                        if (!CommonUtils.hasPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            CommonUtils.requestPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                        }
                        if (confirmDialogs != null && confirmDialogs.size() > 0) {
                            for (ResultDialog d : confirmDialogs) {
                                if (d.equals(dialog)) {
                                    d.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNegative(ResultDialog dialog) {
                        if (confirmDialogs != null && confirmDialogs.size() > 0) {
                            for (ResultDialog d : confirmDialogs) {
                                if (d.equals(dialog)) {
                                    d.dismiss();
                                }
                            }
                        }

                    }
                });
        ResultDialog dialog = builder.build();
        confirmDialogs.add(dialog);
        dialog.show();
    }

    /**
     * 启动定位服务
     */
    public void startLocationService() {
        // Does nothing without fine-location permission. The intent is built once and reused, so
        // stopLocationService targets the same service.
        if (CommonUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (serviceIntent == null) {
                serviceIntent = LocationService_.newBuilder(this).get();
            }
            startService(serviceIntent);
        }
    }

    /**
     * 停止定位服务
     */
    public void stopLocationService() {
        // Skipped when startLocationService never had permission to build the intent.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
    }

    /**
     * Built lazily by startLocationService and null until then.
     */
    Intent serviceIntent;
}
