/*
 * Seeds a 3 MB picture file under StoragePaths.picsDir and an unexpired "CK_Region" row in the
 * greenDAO cache table. It logs in, opens the fifth tab of the home screen and goes from there to
 * the settings detail screen. It checks the cache size shown, clearing the cache, the version
 * label and the about link. A second test checks that the about row starts nothing when settings
 * have not been loaded. cacheRows opens "mall.db" through DaoMaster, so the test can insert and
 * read the rows the clear step acts on.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.StoragePaths;
import com.sylanex.app.mall.components.fragments.MineFragmentTest;
import com.sylanex.app.mall.models.CacheModel;
import com.sylanex.app.mall.models.CacheModelDao;
import com.sylanex.app.mall.models.DaoMaster;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class SettingDetailActivityTest extends AppTest {

    /**
     * Opens a new helper and session on every call. The insert and the later loadAll each go
     * through their own session.
     */
    static CacheModelDao cacheRows(Application app) {
        return new DaoMaster(new DaoMaster.DevOpenHelper(app, "mall.db").getWritableDb()).newSession().getCacheModelDao();
    }

    @Test
    public void showsCacheSizeClearsItAndOpensAbout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pics = new File(StoragePaths.picsDir);
        pics.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pics, "a.jpg"));
        // 3 * 1024 * 1024 = 3145728 zero bytes, which the screen is expected to show as "3MB".
        out.write(new byte[3 * 1024 * 1024]);
        out.close();
        CacheModel row = new CacheModel();
        row.setKey("CK_Region");
        row.setContent("[]");
        // The row expires 3600000 ms, one hour, from now, so it is live before clearing.
        row.setExpire(new Date(System.currentTimeMillis() + 3600000));
        cacheRows(app).insert(row);

        MallFlows.login("13800000001", "123456", null);
        HomeActivity_ home = Robolectric.setupActivity(HomeActivity_.class);
        home.findViewById(R.id.navigation_five).performClick();
        // The about link depends on loaded settings. The test therefore waits until the mine tab
        // has put "CK_Settings" into AppMemoryStore before going on.
        await(() -> AppMemoryStore.getInstance(app).getTyped("CK_Settings") != null);
        home.findViewById(R.id.imageview_setting).performClick();
        // The settings screen's start intent is read from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        SettingDetailActivity_ settings = Robolectric.buildActivity(SettingDetailActivity_.class, started).setup().get();
        TextView size = settings.findViewById(R.id.textview_deletecache);
        await(() -> "3MB".equals(size.getText().toString()));
        assertEquals("v1.0", ((TextView) settings.findViewById(R.id.textview_version_number)).getText().toString());

        settings.findViewById(R.id.layout_deletecache).performClick();
        // After clearing, the size reads "0Byte" and the toast reads cacheyes. The whole rootDir
        // must be gone, not only picsDir.
        await(() -> "0Byte".equals(size.getText().toString()));
        assertEquals(settings.getString(R.string.cacheyes), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(StoragePaths.rootDir).exists());
        // The cache row is kept but expired: the first row's expire time must be at or before now.
        assertTrue(cacheRows(app).loadAll().get(0).getExpire().getTime() <= System.currentTimeMillis());

        settings.findViewById(R.id.layout_abouthappyju).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // The about row opens a page whose "url" extra comes from the loaded settings.
        assertEquals("https://m.mall.example/about", about.getStringExtra("url"));
    }

    @Test
    public void aboutDoesNothingBeforeSettingsAreLoaded() {
        // Built with no login and no settings loaded, so tapping about must start no activity.
        SettingDetailActivity_ settings = Robolectric.setupActivity(SettingDetailActivity_.class);
        settings.findViewById(R.id.layout_abouthappyju).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
