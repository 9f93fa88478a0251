/*
 * Checks the image picker end to end with a pick limit of one. A provider registered under the
 * media authority feeds it two image paths, and the activity returns the pick as an
 * ImageSelectorResultEntity under the Images extra. The grid is measured and laid out by hand so
 * that its view holders exist to be clicked.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ImageSelectorActivityTest extends AppTest {
    /** The device's media store with two pictures, newest first. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection, arguments and sort order, and returns the same
         * two DATA rows for every query: b.jpg first, then a.jpg.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{"/sdcard/DCIM/Camera/b.jpg"});
            c.addRow(new Object[]{"/sdcard/DCIM/Camera/a.jpg"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void picksOneOfTheDevicesImagesAndHandsItBack() throws Exception {
        // MediaStore image uris use the media authority, so the picker's queries reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        android.content.Intent i = ImageSelectorActivity_.newIntentBuilder(RuntimeEnvironment.getApplication()).selectingCount(1).showCamera(false).get();
        ImageSelectorActivity_ act = Robolectric.buildActivity(ImageSelectorActivity_.class, i).setup().get();
        RecyclerView grid = act.findViewById(R.id.recyclerview_images);
        // Without measure and layout the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        // With showCamera(false) there is no camera cell, so the count equals the two provider
        // rows.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is the second provider row, a.jpg.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.textview_checked).performClick();
        // a second pick goes over the limit of one: the app says so and keeps the first
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_checked).performClick();
        TextView done = (TextView) ((FrameLayout) act.findViewById(R.id.layout_rightcontainer)).getChildAt(0);
        // The done label counts picks against the limit: one picked of one reads (1/1), which
        // shows the second tap was not added.
        assertEquals(act.getString(R.string.system_done) + "(1/1)", done.getText().toString());
        done.performClick();
        ShadowActivity sa = shadowOf(act);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        ImageSelectorResultEntity r = (ImageSelectorResultEntity) sa.getResultIntent().getSerializableExtra("Images");
        assertEquals(1, r.Items.size());
        // The returned path is a.jpg from the first tap, not b.jpg from the refused second tap.
        assertEquals("/sdcard/DCIM/Camera/a.jpg", r.Items.get(0).path);
    }
}
