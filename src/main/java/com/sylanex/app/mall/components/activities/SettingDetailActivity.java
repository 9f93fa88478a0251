/*
 * Runs the settings screen: it shows the cache size, clears cached data, opens the about page and
 * displays the app version. init sets the page name and key, registers cacheRow with
 * bindClickListener and fills the title, version and public-account text, while onSetup computes
 * the cache size. clearCache wipes the app cache through CommonUtils and expires the BaseBusiness
 * entries, then reports success and computes the size again.
 */
package com.sylanex.app.mall.components.activities;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.account.SettingEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.MemoryStore;

public class SettingDetailActivity extends BaseActivity {

    BaseBusiness cacheManager;
    MemoryStore cacheStore;

    TextView titleView;
    LinearLayout cacheRow;
    TextView cacheSizeView;

    TextView versionView;

    TextView publicAccountView;

    RelativeLayout aboutRow;

    RelativeLayout logoutRow;

    void showCacheSize(String sizeText) {
        // Skips the view update once the activity is destroyed, since the size may arrive after
        // the screen is gone.
        if (isDestroyed())
            return;

        cacheSizeView.setText(sizeText);
    }

    void onClearCacheResult(boolean result) {
        if (isDestroyed())
            return;

        if (result) {
            showLongToastRes(R.string.cacheyes);
            computeCacheSize();
        } else {
            showLongToastRes(R.string.cacheno);
        }
    }

    @Override
    public void onSetup() {
        computeCacheSize();
    }

    void init() {
        this.pageName = "设置";
        this.cacheKey = "SettingDetailActivity";
        bindClickListener(cacheRow);

        setupViews();
    }

    void onClearCacheClick() {
        clearCache();
    }

    void clearCache() {
        CommonUtils.clearCache(this);
        cacheManager.expireAllCache();
        // The flag passed is always true, so the success toast is shown and the size refreshed.
        this.onClearCacheResult(true);
    }

    void computeCacheSize() {
        long fileSize = CommonUtils.getCacheSize(this);

        // A size of -1 is treated as 0, so the view shows a formatted zero instead of a negative
        // value.
        if (fileSize == -1)
            fileSize = 0;

        this.showCacheSize(CommonUtils.formatFileSize(fileSize));
    }

    void openAboutUs() {
        SettingEntity settings = cacheStore.getTyped("CK_Settings");

        // Nothing happens when no settings are stored under CK_Settings or the link is empty.
        if (settings != null && !TextUtils.isEmpty(settings.AboutUsLink)) {
            WebViewActivity_.intentBuilder(this).url(settings.AboutUsLink).start();
        }
    }

    void setupViews() {
        setTextRes(titleView, R.string.setting);

        // The version name gets a v prefix; for example, 1.2.0 becomes v1.2.0.
        versionView.setText("v" + CommonUtils.getVersionName(this));
        publicAccountView.setText(R.string.wechatpublicvalue);
    }
}
