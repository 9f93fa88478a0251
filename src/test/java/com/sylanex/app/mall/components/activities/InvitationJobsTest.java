/*
 * Drives the invitation, template, photo, album and reply screens against the test server. The
 * app's own business singletons are used both to seed data and to read back what each screen
 * saved. login and createInvitation prepare the seed user and an invitation with a fixed start
 * time and address. row scrolls a RecyclerView to a position and returns the item view once its
 * holder exists; it is called again after each change because holders get rebound. Screens started
 * by another screen are built from the intent taken off the shadow queue, and results are handed
 * back with receiveResult, so each hand-off follows the app's own path.
 */
package com.sylanex.app.mall.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.AlbumBusinessImpl;
import com.sylanex.app.mall.api.InvitationBusinessImpl;
import com.sylanex.app.mall.entities.ImageSelectorEntity;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.entities.account.AlbumImageEntity;
import com.sylanex.app.mall.entities.account.AttendanceItemEntity;
import com.sylanex.app.mall.entities.account.InvitationContentEntity;
import com.sylanex.app.mall.entities.account.InvitationItemEntity;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;
import com.sylanex.app.mall.entities.account.SaveInvitationEntity;

import com.sylanex.app.mall.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Invitations, their info, templates, photos, albums and replies. */
public class InvitationJobsTest extends AppTest {

    /** Logs the seed user in through the app's own login call. */
    private void login() {
        LoginRequestEntity req = new LoginRequestEntity();
        req.Account = "13800000001";
        req.Password = "123456";
        // Result is the login call's success flag; asserting it stops the test at once if the seed
        // login fails.
        assertTrue(AccountAsyncBusiness.getInstance(RuntimeEnvironment.getApplication()).login(req).Result);
    }

    /** Creates an invitation through the app's save call; returns its id. */
    private int createInvitation(String name) {
        InvitationContentEntity e = new InvitationContentEntity();
        e.Name = name;
        e.BeginAt = "2030年05月01日 18:00";
        e.Address = "滨江路1号";
        // Data.Id is the id the server gave the saved invitation. BeginAt is in the same
        // yyyy年MM月dd日 HH:mm form the edit screen later shows.
        return InvitationBusinessImpl.getInstance(RuntimeEnvironment.getApplication()).saveInvitationContent(e).Data.Id;
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // Waits until the adapter is set and holds more than position items, so position 1 needs
        // at least two.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // Scrolling gets the row laid out, and the next wait covers the holder appearing only
        // after the scroll.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void myInvitationsListAndOpenManageAndReplies() throws Exception {
        login();
        int id = createInvitation("春日派对");
        // Adds one reply on the server for this invitation, which the list row then reports as
        // 1人回复.
        server.reply(id, "小王", "13900000000", 1, 2);
        InvitationActivity_ act = Robolectric.setupActivity(InvitationActivity_.class);
        View item = row((RecyclerView) act.findViewById(R.id.recyclerview_content), 0);
        assertEquals("春日派对", ((TextView) item.findViewById(R.id.textview_title)).getText().toString());
        assertEquals("1人回复", ((TextView) item.findViewById(R.id.textview_isreply)).getText().toString());

        item.findViewById(R.id.layout_manage).performClick();
        Intent manage = shadowOf(act).getNextStartedActivity();
        assertEquals(ManageInvitationActivity_.class.getName(), manage.getComponent().getClassName());
        // The manage screen receives the whole list item as a serializable extra, so its Id is
        // compared with the created one.
        assertEquals(id, ((InvitationItemEntity) manage.getSerializableExtra("itemEntity")).Id);
        item.findViewById(R.id.textview_isreply).performClick();
        assertEquals(id, shadowOf(act).getNextStartedActivity().getIntExtra("id", 0));
    }

    // The return from the instructions skips one reload; the next return reloads and shows a new invitation.
    @Test
    public void returnAfterTheInstructionsReloadsAgain() throws Exception {
        login();
        createInvitation("春日派对");
        ActivityController<InvitationActivity_> screen = Robolectric.buildActivity(InvitationActivity_.class).setup();
        InvitationActivity_ act = screen.get();
        // Waiting for row 0 makes sure the first load has finished before the instructions are
        // opened.
        row((RecyclerView) act.findViewById(R.id.recyclerview_content), 0);
        // The instructions sit in the last child of the right container.
        act.rightContainer.getChildAt(act.rightContainer.getChildCount() - 1).performClick();
        assertEquals(WebViewActivity_.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // This first pause and resume is the return from the instructions, the one that skips
        // reloading.
        screen.pause().resume();
        createInvitation("夏日派对");
        screen.pause().resume();
        // Row 1 can appear only if the second resume reloaded the list after 夏日派对 was created.
        row((RecyclerView) act.findViewById(R.id.recyclerview_content), 1);
    }

    private InvitationItemEntity firstInvitation() {
        // Reads page 1 with 20 per page and returns its first item; each test that calls it has
        // created a single invitation.
        return InvitationBusinessImpl.getInstance(RuntimeEnvironment.getApplication()).getInvitations(1, 20).Items.get(0);
    }

    @Test
    public void manageDeletesTheInvitation() throws Exception {
        login();
        createInvitation("春日派对");
        Intent start = ManageInvitationActivity_.intent(RuntimeEnvironment.getApplication()).setItemEntity(firstInvitation()).get();
        ManageInvitationActivity_ act = Robolectric.buildActivity(ManageInvitationActivity_.class, start).setup().get();
        act.findViewById(R.id.layout_delete).performClick();
        // The delete ends the manage screen with RESULT_OK, and the server then lists no
        // invitations for the user.
        await(() -> shadowOf(act).getResultCode() == Activity.RESULT_OK);
        assertEquals(0, InvitationBusinessImpl.getInstance(act).getInvitations(1, 20).TotalCount);
    }

    @Test
    public void createInvitationWithPickedTimeAndCoverThenChooseTemplate() throws Exception {
        login();
        // Storage is granted before the screens are built, so the cover tap can start the image
        // selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InvitationActivity_ list = Robolectric.setupActivity(InvitationActivity_.class);
        list.findViewById(R.id.buttonview_createinvitation_list).performClick();
        InvitationEditActivity_ edit = Robolectric.buildActivity(InvitationEditActivity_.class, shadowOf(list).getNextStartedActivity()).setup().get();

        edit.titleEditText.setText("毕业聚会");
        edit.addressEditText.setText("湖畔餐厅");
        edit.startTimeEditText.performClick();
        // The picker dialog's confirm button is found by its tag, submit, under the dialog
        // content.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag("submit").performClick();
        String shown = edit.startTimeEditText.getText().toString();
        // Whatever time the picker held is accepted; only its yyyy年MM月dd日 HH:mm shape is checked.
        assertTrue(shown.matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}"));

        edit.coverImageView.performClick();
        Intent selector = shadowOf(edit).getNextStartedActivity();
        ImageSelectorResultEntity picked = new ImageSelectorResultEntity();
        picked.Items = new ArrayList<>();
        picked.Items.add(new ImageSelectorEntity());
        picked.Items.get(0).path = photo();
        // The selector screen is not built. Its result is delivered directly, with one item whose
        // path is a real JPEG, so the upload has a file to send.
        shadowOf(edit).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("Images", picked));
        // A positive imageId marks the cover as uploaded.
        await(() -> edit.coverCache != null && edit.coverCache.imageId > 0);

        // The first child of the right menu saves; on success the edit screen finishes and starts
        // the template screen.
        edit.rightMenuLayout.getChildAt(0).performClick();
        await(() -> edit.isFinishing());
        assertEquals(AlbumTemplateActivity_.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        InvitationContentEntity saved = InvitationBusinessImpl.getInstance(edit).getInvitationContent(firstInvitation().Id);
        assertEquals("毕业聚会", saved.Name);
        assertEquals("湖畔餐厅", saved.Address);
        // BeginAt is reformatted to the displayed pattern, so the compare holds whatever form the
        // server stores it in.
        assertEquals(shown, CommonUtils.reformatDateString(saved.BeginAt, "yyyy年MM月dd日 HH:mm"));
        // The saved cover id must be the image id returned by the upload.
        assertEquals(edit.coverCache.imageId, saved.CoverResourceId);
    }

    @Test
    public void templateSelectedForTheNewInvitationThenPhotos() throws Exception {
        login();
        createInvitation("春日派对");
        SaveInvitationEntity saved = new SaveInvitationEntity();
        saved.Id = firstInvitation().Id;
        // The template screen gets the invitation's id and preview url wrapped in a
        // SaveInvitationEntity, as it would after a save.
        saved.PreviewUrl = firstInvitation().PreviewUrl;
        Intent start = AlbumTemplateActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).withSaveInvitationEntity(saved).withIsTemplate(true).get();
        AlbumTemplateActivity_ act = Robolectric.buildActivity(AlbumTemplateActivity_.class, start).setup().get();
        RecyclerView list = act.findViewById(R.id.recyclerview_albumtemplate);
        row(list, 1).performClick();
        AlbumBusinessImpl albums = AlbumBusinessImpl.getInstance(act);
        // Both the server's template page and the row's indicator must show the second template as
        // selected before the test moves on.
        await(() -> albums.getAlbumTemplatePage(saved.Id, 1, 20).Items.get(1).IsSelected);
        await(() -> row(list, 1).findViewById(R.id.imageview_indicator).getVisibility() == View.VISIBLE);

        // The first child of the right container moves on to the photo screen, which receives the
        // invitation under invitationItementity.
        act.rightContainer.getChildAt(0).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(AlbumImageActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(saved.Id, ((InvitationItemEntity) next.getSerializableExtra("invitationItementity")).Id);
    }

    // The album's web page opens the templates with only the album id (JsBridge.albumTemplate).
    @Test
    public void templateSelectedForAnAlbumOpenedByItsIdThenPhotos() throws Exception {
        login();
        // createAlbum returns the new album's id in Data.
        int albumId = AlbumBusinessImpl.getInstance(RuntimeEnvironment.getApplication()).createAlbum(0, "旅行相册").Data;
        Intent start = AlbumTemplateActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).withAlbumId(albumId).get();
        AlbumTemplateActivity_ act = Robolectric.buildActivity(AlbumTemplateActivity_.class, start).setup().get();
        row(act.recyclerView, 1).performClick();
        await(() -> AlbumBusinessImpl.getInstance(act).getAlbumTemplatePage(albumId, 1, 20).Items.get(1).IsSelected);
        act.rightContainer.getChildAt(0).performClick();
        // Given only an album id, the photo screen still receives an item whose Id is that album
        // id.
        assertEquals(albumId, ((InvitationItemEntity) shadowOf(act).getNextStartedActivity().getSerializableExtra("invitationItementity")).Id);
    }

    @Test
    public void photosAddedCaptionedOrderedAndDeleted() throws Exception {
        login();
        createInvitation("春日派对");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int id = firstInvitation().Id;
        Intent start = AlbumImageActivity_.intent(RuntimeEnvironment.getApplication()).withInvitationItem(firstInvitation()).get();
        AlbumImageActivity_ act = Robolectric.buildActivity(AlbumImageActivity_.class, start).setup().get();
        // An empty album shows the empty container, and tapping it starts the image selector.
        await(() -> act.emptyContainer.getVisibility() == View.VISIBLE);
        act.emptyContainer.performClick();
        ImageSelectorResultEntity picked = new ImageSelectorResultEntity();
        picked.Items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            picked.Items.add(new ImageSelectorEntity());
            picked.Items.get(i).path = photo();
        }
        // Two real JPEGs are handed back as the selector result, so two uploads follow.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("Images", picked));
        AlbumBusinessImpl albums = AlbumBusinessImpl.getInstance(act);
        // The wait covers both the server count and the loading dialog closing, so the local list
        // already reflects both uploads.
        await(() -> albums.getAlbumImagePage(id, 1, 20).TotalCount == 2 && !act.loadingDialog.isShowing());
        List<AlbumImageEntity> before = albums.getAlbumImagePage(id, 1, 20).Items;
        // Local and server order agree on the first photo, which the move and delete checks below
        // rely on.
        assertEquals(act.pagingData.Items.get(0).Id, before.get(0).Id);

        RecyclerView list = act.recyclerView;
        EditText caption = row(list, 0).findViewById(R.id.editetext_desc);
        caption.requestFocus();
        caption.setText("第一张");
        // Focus moves to the second caption before save is tapped, so the first caption is left
        // the way a user would leave it.
        row(list, 1).findViewById(R.id.editetext_desc).requestFocus();
        act.actionContainer.getChildAt(0).performClick();
        await(() -> "第一张".equals(albums.getAlbumImagePage(id, 1, 20).Items.get(0).Description));

        // With before = [A, B], moving A down gives [B, A] on the server and locally, so index 1
        // holds A in both.
        row(list, 0).findViewById(R.id.layout_movedown).performClick();
        await(() -> albums.getAlbumImagePage(id, 1, 20).Items.get(1).Id == before.get(0).Id && act.pagingData.Items.get(1).Id == before.get(0).Id);
        // Row 0 is now B; deleting it through the confirm dialog leaves [A], which is checked
        // against before.get(0).
        row(list, 0).findViewById(R.id.layout_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        await(() -> albums.getAlbumImagePage(id, 1, 20).TotalCount == 1 && act.pagingData.Items.size() == 1);
        assertEquals(before.get(0).Id, albums.getAlbumImagePage(id, 1, 20).Items.get(0).Id);
    }

    @Test
    public void albumCreatedThenEditedAndDeletedFromItsMenu() throws Exception {
        login();
        AlbumActivity_ act = Robolectric.setupActivity(AlbumActivity_.class);
        RecyclerView list = act.recyclerView;
        // Row 0 is the create entry: with one album the adapter has two rows, so the new album
        // sits at row 1.
        row(list, 0).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_message)).setText("旅行相册");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        AlbumBusinessImpl albums = AlbumBusinessImpl.getInstance(act);
        await(() -> albums.getAlbumPage(1, 20).TotalCount == 1 && list.getAdapter().getItemCount() == 2);
        int albumId = albums.getAlbumPage(1, 20).Items.get(0).Id;
        assertEquals("旅行相册", ((TextView) row(list, 1).findViewById(R.id.textview_albumtitle)).getText().toString());

        row(list, 1).findViewById(R.id.button_manage).performClick();
        Intent menuStart = shadowOf(act).getNextStartedActivity();
        // The menu screen is built twice from the same start intent, once for each option, and
        // each menu's result goes back to the album list with RESULT_OK.
        for (int layout : new int[]{R.id.layout_edit, R.id.layout_delete}) {
            AlbumMenuActivity_ menu = Robolectric.buildActivity(AlbumMenuActivity_.class, menuStart).setup().get();
            menu.findViewById(layout).performClick();
            shadowOf(act).receiveResult(menuStart, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
            if (layout == R.id.layout_edit) {
                // Edit makes the album list start an editor carrying the album id; nothing started
                // by the delete pass is checked.
                assertEquals(albumId, shadowOf(act).getNextStartedActivity().getIntExtra("albumId", 0));
            }
        }
        // After the delete pass the server holds no album and only the create entry row is left.
        await(() -> albums.getAlbumPage(1, 20).TotalCount == 0 && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void repliesListedFilteredAndOneEdited() throws Exception {
        login();
        int id = createInvitation("春日派对");
        server.reply(id, "小王", "13900000001", 1, 2);
        server.reply(id, "小李", "13900000002", 2, 0);
        // The third reply's id is kept so it can be found again after the edit.
        int absent = server.reply(id, "小张", "13900000003", 3, 0);
        AttendanceListActivity_ act = Robolectric.buildActivity(AttendanceListActivity_.class,
                AttendanceListActivity_.newIntentBuilder(RuntimeEnvironment.getApplication()).withAttendanceId(id).withShareEntity(firstInvitation().ShareInfo).get()).setup().get();
        await(() -> act.adapter.getItemCount() == 3);
        // The three replies fall into different groups, so attend, absent and undetermined each
        // read 1.
        assertEquals("1", act.attendCountView.getText().toString());
        assertEquals("1", act.absentCountView.getText().toString());
        assertEquals("1", act.undeterminedCountView.getText().toString());

        // Filtering to absent leaves the one reply from 小张.
        act.absentLayout.performClick();
        await(() -> act.adapter.getItemCount() == 1);
        View guest = row(act.recyclerView, 0);
        assertEquals("小张", ((TextView) guest.findViewById(R.id.textview_name)).getText().toString());
        guest.findViewById(R.id.imageview_edit).performClick();
        Intent infoStart = shadowOf(act).getNextStartedActivity();
        AttendanceInfoActivity_ info = Robolectric.buildActivity(AttendanceInfoActivity_.class, infoStart).setup().get();
        // The info screen shows the reply's current answer, 有事缺席, in its undetermined field.
        assertEquals("有事缺席", info.undeterminedText.getText().toString());
        info.undeterminedLayout.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // firstWheel searches the dialog's whole view tree, so the wheel is found without knowing
        // its id.
        firstWheel(picker.getWindow().getDecorView()).setValue(4);
        picker.findViewById(android.R.id.content).findViewWithTag("submit").performClick();
        info.saveButton.performClick();
        await(() -> info.isFinishing());
        // Only the info screen's result code is passed back; its data is given as null.
        shadowOf(act).receiveResult(infoStart, shadowOf(info).getResultCode(), null);
        // The edited reply leaves the absent filter, emptying the list, and the attend count goes
        // from 1 to 2.
        await(() -> act.adapter.getItemCount() == 0 && "2".equals(act.attendCountView.getText().toString()));
        // Read back from the server list, the second item must be the edited reply, now with
        // AttendCount 3.
        AttendanceItemEntity saved = AlbumBusinessImpl.getInstance(act).getAttendanceList(1, 20, id, 1).Data.Items.get(1);
        assertEquals(absent, saved.Id);
        assertEquals(3, saved.AttendCount);
    }

    @Test
    public void editFromManageUpdatesTheSameInvitationAndOpensTheSignedPreview() throws Exception {
        login();
        createInvitation("春日派对");
        Intent start = ManageInvitationActivity_.intent(RuntimeEnvironment.getApplication()).setItemEntity(firstInvitation()).get();
        ManageInvitationActivity_ manage = Robolectric.buildActivity(ManageInvitationActivity_.class, start).setup().get();
        manage.findViewById(R.id.layout_information).performClick();
        InvitationEditActivity_ edit = Robolectric.buildActivity(InvitationEditActivity_.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        await(() -> "春日派对".equals(edit.titleEditText.getText().toString()));
        // The edit screen loads the stored invitation, so the start time shows the BeginAt that
        // createInvitation saved.
        assertEquals("2030年05月01日 18:00", edit.startTimeEditText.getText().toString());
        edit.titleEditText.setText("夏日派对");
        edit.rightMenuLayout.getChildAt(0).performClick();
        await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("夏日派对", firstInvitation().Name);
        // The count stays at 1, so saving from the manage screen updated the invitation instead of
        // adding a new one.
        assertEquals(1, InvitationBusinessImpl.getInstance(edit).getInvitations(1, 20).TotalCount);
        MallFlows.assertSignedPage(shadowOf(edit).getNextStartedActivity(), firstInvitation().PreviewUrl);
    }

    @Test
    public void emptyTitleIsRefusedAndLoggedOutUserSeesNoInvitations() throws Exception {
        InvitationActivity_ list = Robolectric.setupActivity(InvitationActivity_.class);
        // Before any login, the list shows its no-invitation layout.
        await(() -> list.noInvitationLayout.getVisibility() == View.VISIBLE);

        login();
        InvitationEditActivity_ edit = Robolectric.buildActivity(InvitationEditActivity_.class,
                InvitationEditActivity_.builder(RuntimeEnvironment.getApplication()).setCreate(true).get()).setup().get();
        edit.addressEditText.setText("湖畔餐厅");
        edit.rightMenuLayout.getChildAt(0).performClick();
        // Saving with an address but no title shows the title toast, and the server count stays at
        // zero.
        assertEquals("请输入邀请函标题", ShadowToast.getTextOfLatestToast());
        assertEquals(0, InvitationBusinessImpl.getInstance(edit).getInvitations(1, 20).TotalCount);
    }

    /**
     * Searches a view tree depth first for the first NumberPicker. A view that is not a ViewGroup
     * fails the loop condition straight away, and null means no picker was found.
     */
    private static NumberPicker firstWheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = firstWheel(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A small JPEG on disk, as the gallery would hand it over. */
    static String photo() throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        // A 40 by 30 bitmap filled red is enough to give a decodable JPEG at quality 90.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // The try-with-resources closes the stream, so the file is complete before its path is
        // returned.
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }
}
