/*
 * Opens an event page in WebViewActivity and mimics a screenshot by inserting an image row into
 * FakeMediaStore, which is registered under the MediaStore authority. Each test then waits for the
 * share-card dialog and taps save. With storage permission granted, saving writes one .jpg into
 * the screenshot folder and broadcasts a media-scan request for it; without the permission, saving
 * asks for it. The temporary folder holds the screenshot path.
 */
package com.sylanex.app.mall.components.fragments;

import com.sylanex.app.mall.components.activities.MallFlows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.activities.WebViewActivity_;
import com.sylanex.app.mall.components.dialog.ScreenshotDialog;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class WebViewFragmentScreenshotTest extends AppTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder shots = new TemporaryFolder();

    @Test
    public void screenshotOfAnEventOffersTheShareCardAndSavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering the provider here makes the insert below reach FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        MallFlows.login("13800000001", null, server);
        // With this granted the save goes ahead; the second test leaves it out to get the
        // permission request instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the extras ContentEventListFragment.openWebPage passes for an event
        Intent page = WebViewActivity_.intentBuilder(app).url("https://m.partymall.example/event/E1001").title("周末草坪音乐派对")
                .rightContainerMode(1).eventId("E1001").showShareMenuItem(true).isOpenScreenManager(true).get();
        Robolectric.buildActivity(WebViewActivity_.class, page).setup();

        File dir = shots.newFolder("Screenshots");
        ContentValues shot = new ContentValues();
        // Only a path is recorded and the test writes no file there, so the saved card is the
        // folder's only entry when it is listed below.
        shot.put(MediaStore.Images.Media.DATA, new File(dir, "Screenshot_1.png").getPath());
        shot.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // a screenshot has the screen's size
        Point screen = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(screen);
        // Plain "width" and "height" keys, set to the display's real size in pixels.
        shot.put("width", screen.x);
        shot.put("height", screen.y);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);

        // The dialog appears after a delay, so the test waits until the latest dialog is a
        // ScreenshotDialog that is showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof ScreenshotDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.layout_save).performClick();
        // The scan broadcast marks the save as finished, so the folder listing after this wait
        // sees the saved card.
        await(() -> scanned(app) != null);
        File saved = dir.listFiles()[0];
        assertEquals(1, dir.list().length);
        assertTrue(saved.getName().endsWith(".jpg"));
        Intent scan = scanned(app);
        // The scan request names exactly the saved file.
        assertEquals(saved.getPath(), scan.getData().getPath());
    }

    @Test
    public void savingTheShareCardWithoutStorageAccessAsksForIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        MallFlows.login("13800000001", null, server);
        Intent page = WebViewActivity_.intentBuilder(app).url("https://m.partymall.example/event/E1001").title("周末草坪音乐派对")
                .rightContainerMode(1).eventId("E1001").showShareMenuItem(true).isOpenScreenManager(true).get();
        WebViewActivity_ act = Robolectric.buildActivity(WebViewActivity_.class, page).setup().get();

        Point screen = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(screen);
        ContentValues shot = new ContentValues();
        shot.put(MediaStore.Images.Media.DATA, new File(shots.newFolder("Screenshots"), "Screenshot_1.png").getPath());
        shot.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        shot.put("width", screen.x);
        shot.put("height", screen.y);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot);

        await(() -> ShadowDialog.getLatestDialog() instanceof ScreenshotDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_save).performClick();
        // Without the permission, tapping save makes the web view activity request
        // WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static Intent scanned(Application app) {
        // Returns the first media-scan broadcast sent so far, or null; the broadcast list is read
        // and not consumed, so later calls see the same intent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())) return i;
        return null;
    }
}
