/*
 * Covers the save-picture sheet, opened with an image URL through the generated builder. An empty
 * URL is reported with the no_picture toast. Without storage permission, the save button first
 * shows an explanation dialog, and that dialog's OK asks for WRITE_EXTERNAL_STORAGE. Robolectric
 * denies a permission until the test grants it, which is how the last two tests reach the
 * permission path.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SavePictureActivityTest extends AppTest {

    private SavePictureActivity_ sheet(String url) {
        return Robolectric.buildActivity(SavePictureActivity_.class,
                SavePictureActivity_.builder(RuntimeEnvironment.getApplication()).withImageUrl(url).get()).setup().get();
    }

    @Test
    public void aPictureWithoutAddressIsReported() {
        // The permission is granted, so the click gets past the permission check and reaches the
        // empty-URL check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SavePictureActivity_ act = sheet("");
        act.findViewById(R.id.button_save_picture).performClick();
        assertEquals(act.getString(R.string.no_picture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutStoragePermissionTheSheetExplainsWhy() throws Exception {
        // The image URL points at the test server's static path. No permission has been granted.
        SavePictureActivity_ act = sheet(server.url() + "/static/case-801.jpg");
        act.findViewById(R.id.button_save_picture).performClick();
        boolean explained = false;
        // Every dialog shown so far is checked, so the test passes whichever dialog carries the
        // jurisdictionstatement text.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.widget.TextView t = findText(d.getWindow().getDecorView(), act.getString(R.string.jurisdictionstatement));
            explained |= t != null;
        }
        assertTrue(explained);
        // Without the permission nothing is saved: no spinner starts behind the explanation.
        assertNull(act.progressDialog);
    }

    @Test
    public void okOnTheExplanationAsksForStoragePermission() {
        SavePictureActivity_ act = sheet(server.url() + "/static/case-801.jpg");
        act.findViewById(R.id.button_save_picture).performClick();
        // Takes the latest dialog to be the explanation and presses its button_yes.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        // The first requested permission must be WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Searches the view tree depth-first, in child order, for a TextView whose text equals the
     * given string exactly. It returns the first match, or null if there is none. The text
     * argument must not be null.
     */
    private static android.widget.TextView findText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return (android.widget.TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
