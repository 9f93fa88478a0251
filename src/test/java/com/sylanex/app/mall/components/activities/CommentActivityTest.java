/*
 * Tests the review form for a completed order, including one photo and the refusal of empty
 * content. openForm takes an order through payment, shipping and receipt, opens its review list
 * and starts the form from the list's comment button. It keeps the list and the request intent in
 * fields so a test can hand the form's result back. addPhoto writes a small JPEG and returns it as
 * a picked image. Saved reviews are then checked directly through the comment business layer.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.activities.MallFlows.next;
import static com.sylanex.app.mall.components.activities.MallFlows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AsyncBusiness;
import com.sylanex.app.mall.appsys.StoragePaths;
import com.sylanex.app.mall.api.CommentBusinessImpl;
import com.sylanex.app.mall.entities.ImageSelectorEntity;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.entities.account.CommentDetailEntity;
import com.sylanex.app.mall.entities.account.OrderCodeEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CommentActivityTest extends AppTest {

    /**
     * The review list that started the form and the intent it used. They are set by openForm and
     * used to pass the form's result back.
     */
    private CommentListActivity_ list;
    private Intent asked;

    /** A completed order's review list, opened from the order's "comment" button, then its form. */
    private CommentActivity_ openForm() throws Exception {
        MallFlows.inShanghai();
        MallFlows.login();
        MallFlows.saveAddress();
        String code = MallFlows.order(1101, 1);
        server.markPaid(code);
        server.ship(code);
        OrderCodeEntity c = new OrderCodeEntity();
        c.orderCode = code;
        AsyncBusiness.getInstance(MallFlows.app()).confirmReceipt(c);
        list = Robolectric.buildActivity(CommentListActivity_.class,
                CommentListActivity_.intentBuilder(MallFlows.app()).setOrderCode(code).get()).setup().get();
        await(() -> list.findViewById(R.id.button_comment) != null);
        list.findViewById(R.id.button_comment).performClick();
        asked = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CommentActivity_.class, asked).setup().get();
    }

    /** Picks one photo through the grid's add button; returns the grid. */
    private GridView addPhoto(CommentActivity_ form) throws Exception {
        // Storage permission is granted before the add tap, which opens the image picker for a
        // result.
        shadowOf(MallFlows.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = form.findViewById(R.id.gridview_photo);
        // While no photo has been added, position 0 is the add cell.
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        // The app's storage folders are fixed when first read; Robolectric gives each test a new
        // external storage, so make them as the running app (Glide's cache) would have.
        new File(StoragePaths.tempDir).mkdirs();
        // Writes a real 40 by 30 JPEG at quality 90, so the picked path points at a readable image
        // file.
        File photo = new File(Environment.getExternalStorageDirectory(), "party.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageSelectorResultEntity picked = new ImageSelectorResultEntity();
        picked.Items = new ArrayList<>();
        ImageSelectorEntity e = new ImageSelectorEntity();
        e.path = photo.getPath();
        picked.Items.add(e);
        // The picker's answer is an ImageSelectorResultEntity under the Images extra, holding the
        // one path.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Images", picked));
        // A count of 2 means the photo plus the add cell.
        await(() -> grid.getAdapter().getCount() == 2);
        return grid;
    }

    @Test
    public void reviewWithPhotoIsSavedAndShown() throws Exception {
        final CommentActivity_ form = openForm();
        // Tapping the fourth star gives a score of 4, which is checked on the saved review below.
        form.findViewById(R.id.imageview_score_4).performClick();
        ((EditText) form.findViewById(R.id.edittext_content)).setText("气球很漂亮");
        addPhoto(form);

        // The right title-bar container submits the review.
        form.findViewById(R.id.layout_rightcontainer).performClick();
        await(form::isFinishing);
        // Passing the form's result back makes the list reload, after which its button switches to
        // the see-comment label.
        shadowOf(list).receiveResult(asked, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        await(() -> text(list, R.id.button_comment).equals(list.getString(R.string.seecomment)));
        list.findViewById(R.id.button_comment).performClick();
        final CommentDetailActivity_ detail = next(list, CommentDetailActivity_.class);
        await(() -> text(detail, R.id.textview_commentcontent).equals("气球很漂亮"));
        // The stored review is read by the commentId from the detail's intent: it has score 4 and
        // one uploaded image.
        CommentDetailEntity saved = CommentBusinessImpl.getInstance(MallFlows.app()).getCommentDetail(detail.getIntent().getIntExtra("commentId", 0));
        assertEquals(4, saved.Score);
        assertEquals(1, saved.CommentImagesUrl.size());
    }

    @Test
    public void photoTakenOutAfterARefusedReviewIsNotSaved() throws Exception {
        final CommentActivity_ form = openForm();
        GridView grid = addPhoto(form);
        form.findViewById(R.id.layout_rightcontainer).performClick();
        // With no content yet, submit is refused with a toast and the photo stays in the grid.
        await(() -> "请填写评价内容".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the photo at position 0 removes it, leaving only the add cell.
        grid.performItemClick(null, 0, 0);
        assertEquals(1, grid.getAdapter().getCount());
        ((EditText) form.findViewById(R.id.edittext_content)).setText("气球很漂亮");
        form.findViewById(R.id.layout_rightcontainer).performClick();
        await(form::isFinishing);
        CommentBusinessImpl comments = CommentBusinessImpl.getInstance(MallFlows.app());
        int id = comments.getCommentList(form.commentItem.OrderCode, 1).get(0).CommentId;
        // The review saved after the removal has no images, so the refused submit did not keep the
        // photo.
        assertEquals(0, comments.getCommentDetail(id).CommentImagesUrl.size());
    }

    @Test
    public void emptyReviewIsRefused() throws Exception {
        final CommentActivity_ form = openForm();
        form.findViewById(R.id.layout_rightcontainer).performClick();
        await(() -> "请填写评价内容".equals(ShadowToast.getTextOfLatestToast()));
        // A refused form stays open.
        assertFalse(form.isFinishing());
    }
}
