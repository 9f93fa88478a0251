/*
 * Tests of the profile screen. The first test loads a profile, edits nickname, sex, marital status
 * and birthday, uploads an avatar, saves, checks the saved profile, and reopens the screen to see
 * the birthday again. The second test has a new account save only a nickname. The third picks a
 * sex after the profile failed to load. firstWheel and pick work any picker dialog by finding its
 * first wheel and its "submit" view.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.components.fragments.MineFragmentTest;
import com.sylanex.app.mall.entities.ImageSelectorEntity;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.entities.account.PersonalEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PersonalActivityTest extends AppTest {

    /**
     * Depth-first search of the view tree: the view itself if it is a NumberPicker, else the first
     * match among its children in order, else null.
     */
    static NumberPicker firstWheel(View v) {
        if (v instanceof NumberPicker) return (NumberPicker) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = firstWheel(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    /** Picks the given row of the first wheel of the picker dialog just opened and confirms. */
    static void pick(int row) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // A negative row leaves the wheels as they are, so the dialog's default is confirmed;
        // otherwise the value is set on the first wheel only.
        if (row >= 0) firstWheel(root).setValue(row);
        root.findViewWithTag("submit").performClick();
    }

    @Test
    public void editsNameSexBirthdayAndUploadsAvatar() throws Exception {
        MallFlows.login("13800000001", "123456", null);
        final PersonalActivity_ personal = Robolectric.setupActivity(PersonalActivity_.class);
        final EditText name = personal.findViewById(R.id.edittext_nickname);
        // Waits until the server's nickname is shown, so the edits below come after the profile
        // has loaded.
        await(() -> "派对达人".equals(name.getText().toString()));
        name.setText("雨雨");
        personal.findViewById(R.id.edittext_sex).performClick();
        // Row 1 shows 女 on the screen, and after saving the test expects Sex 0.
        pick(1);
        assertEquals("女", ((EditText) personal.findViewById(R.id.edittext_sex)).getText().toString());
        personal.findViewById(R.id.edittext_maritalstatus).performClick();
        // Row 0 of the marital wheel is expected to save IsMarried as true.
        pick(0);
        personal.findViewById(R.id.edittext_dateofbirth).performClick();
        pick(-1);
        // The default birthday is confirmed, and its text is kept to compare on the reopened
        // screen.
        final String birthday = MallFlows.text(personal, R.id.edittext_dateofbirth);

        // Writes a 300 by 200 PNG into the cache directory to serve as the picked photo.
        File photo = new File(personal.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageSelectorResultEntity picked = new ImageSelectorResultEntity();
        picked.Items = new ArrayList<>();
        picked.Items.add(new ImageSelectorEntity());
        picked.Items.get(0).path = photo.getPath();
        // The first tap only asks for storage permission; the selector opens only after the grant
        // and a second tap.
        personal.findViewById(R.id.layout_headportrait).performClick();
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(personal).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(personal.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        personal.findViewById(R.id.layout_headportrait).performClick();
        Intent selector = shadowOf(personal).getNextStartedActivityForResult().intent;
        // The selector's answer carries the picked images under the "Images" extra.
        shadowOf(personal).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("Images", picked));
        // headImageEntity is set only once the picked image has been handled, so saving before
        // this would have no avatar.
        await(() -> personal.headImageEntity != null);

        // The right-hand title control saves, and the screen finishes once the save is done.
        personal.findViewById(R.id.layout_rightcontainer).performClick();
        await(personal::isFinishing);
        PersonalEntity saved = AccountAsyncBusiness.getInstance(personal).getPersonal();
        assertEquals("雨雨", saved.NickName);
        assertEquals(0, saved.Sex);
        assertEquals(true, saved.IsMarried);
        assertFalse(saved.DateOfBirth.isEmpty());
        assertNotNull(saved.HeadImageUrl);

        // reopened, the page shows the saved birthday again
        final PersonalActivity_ again = Robolectric.setupActivity(PersonalActivity_.class);
        await(() -> "雨雨".equals(MallFlows.text(again, R.id.edittext_nickname)));
        assertEquals(birthday, MallFlows.text(again, R.id.edittext_dateofbirth));
    }

    @Test
    public void newUserSavesOnlyANickname() throws Exception {
        // For this account the test expects the nickname 用户0009 and the unset birthday placeholder
        // 未设置.
        MallFlows.login("13800000009", null, server);
        final PersonalActivity_ personal = Robolectric.setupActivity(PersonalActivity_.class);
        final EditText name = personal.findViewById(R.id.edittext_nickname);
        await(() -> "用户0009".equals(name.getText().toString()));
        assertEquals("未设置", MallFlows.text(personal, R.id.edittext_dateofbirth));
        name.setText("新来的");
        personal.findViewById(R.id.layout_rightcontainer).performClick();
        await(personal::isFinishing);
        PersonalEntity saved = AccountAsyncBusiness.getInstance(personal).getPersonal();
        assertEquals("新来的", saved.NickName);
        // The placeholder is not saved: the saved birthday is the empty string.
        assertEquals("", saved.DateOfBirth);
    }

    @Test
    public void sexCanBePickedWhenTheProfileDidNotLoad() throws Exception {
        MallFlows.login("13800000001", "123456", null);
        // Stopped after login, so the profile load on opening fails.
        server.stop();
        final PersonalActivity_ personal = Robolectric.setupActivity(PersonalActivity_.class);
        // sexItems is still filled without a profile, and the sex picker works from it.
        await(() -> personal.sexItems != null);
        personal.findViewById(R.id.edittext_sex).performClick();
        pick(1);
        assertEquals("女", MallFlows.text(personal, R.id.edittext_sex));
    }
}
