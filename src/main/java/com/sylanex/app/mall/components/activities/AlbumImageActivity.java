/*
 * Lets the user view and edit the images of an album, or of an invitation when one is passed in,
 * as a vertical list loaded 20 at a time through pull-to-refresh and load-more. Row actions move
 * an image up or down, delete it, or insert new picks below it. Each change is sent to the album
 * service on a background thread and then applied to the shared pagingData list on the UI thread,
 * after which refreshList renumbers the rows. Picked images are compressed, uploaded, saved to the
 * album and inserted locally one at a time. Saving sends the current order to the invitation
 * service and opens a web preview, and any successful change makes leaving the screen report
 * RESULT_OK.
 */
package com.sylanex.app.mall.components.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AlbumBusiness;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.InvitationBusiness;
import com.sylanex.app.mall.appsys.StoragePaths;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.AlbumImageAdapter;
import com.sylanex.app.mall.components.dialog.LoadingDialog;
import com.sylanex.app.mall.components.dialog.MessageDialog;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.FileUploadResultEntity;
import com.sylanex.app.mall.entities.ImageSelectorEntity;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.entities.account.AlbumImageEntity;
import com.sylanex.app.mall.entities.account.AlbumImageSavingRequestEntity;
import com.sylanex.app.mall.entities.account.AlbumPagingEntity;
import com.sylanex.app.mall.entities.account.InvitationImagesRequestEntity;
import com.sylanex.app.mall.entities.account.InvitationItemEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.FileUploader;
import com.sylanex.app.mall.utils.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 相册编辑
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_album_image)
public class AlbumImageActivity extends BaseActivity {

    @ViewById(R.id.container_back)
    FrameLayout backButton;

    @ViewById(R.id.txt_title)
    TextView titleText;

    @ViewById(R.id.container_action)
    FrameLayout actionContainer;

    @ViewById(R.id.ptr_list)
    PtrClassicFrameLayout refreshLayout;

    @ViewById(R.id.container_empty)
    FrameLayout emptyContainer;

    @ViewById(R.id.txt_empty)
    TextView emptyHint;

    @ViewById(R.id.recyclerview)
    RecyclerView recyclerView;

    @Bean(AccountBusiness.class)
    AccountBusiness urlBuilder;

    @Bean(AlbumBusiness.class)
    AlbumBusiness albumService;

    @Bean(InvitationBusiness.class)
    InvitationBusiness invitationService;

    @Bean(FileUploader.class)
    FileUploader fileUploader;

    @Bean(BitmapUtils.class)
    BitmapUtils imageUtils;

    @Bean(ImageLoader.class)
    ImageLoader imageLoader;

    /**
     * Loaded pages merged into one list. Null means nothing is loaded yet or a refresh has
     * started; the next result from loadPage then replaces it instead of being appended, and every
     * list edit below is skipped while it is null.
     */
    AlbumPagingEntity<AlbumImageEntity> pagingData;
    /**
     * When invitation is set, its Id is used instead of albumId both to load the images and to
     * save new ones.
     */
    @Extra
    public int albumId;
    @Extra
    public InvitationItemEntity invitation;
    /**
     * Page to request next, counting from 1; reset to 1 on refresh and when the list is reloaded
     * after its last loaded image is deleted.
     */
    int pageIndex;
    /**
     * Thumbnail edge of 100dp in pixels, used to pick the sample size when decoding the local
     * preview of a newly uploaded image.
     */
    int thumbnailSize;
    /**
     * Image that new uploads go below; null inserts at the top with parent id 0. Each successful
     * upload replaces it with the new item, so a batch of picks is chained in the order picked.
     */
    AlbumImageEntity selectedImage;
    AlbumImageAdapter adapter;
    LoadingDialog loadingDialog;
    /**
     * Gson type of the upload response, built once in setupViews and passed to the uploader.
     */
    Type uploadType;
    /**
     * Set after any successful move, delete or upload; both back paths then finish with RESULT_OK
     * so the caller can tell something changed.
     */
    boolean dataChanged = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3000 is the request code pickImages starts the selector with; cancelled picks and other
        // requests are ignored.
        if (requestCode == 3000 && resultCode == RESULT_OK && data != null) {
            ImageSelectorResultEntity result = (ImageSelectorResultEntity) data.getSerializableExtra("Images");
            if (result != null && result.Items != null) {
                List<String> newPaths = new ArrayList<>();
                for (ImageSelectorEntity loc : result.Items) {
                    newPaths.add(loc.path);
                }

                // compressImage writes its copies into the temp directory, so it must exist before
                // the upload starts. The loading dialog shown here is closed at the end of
                // uploadImages.
                CommonUtils.createDirectory(StoragePaths.tempDir);
                getLoadingDialog();
                loadingDialog.setLoadingText(getString(R.string.system_processing));
                loadingDialog.show();
                uploadImages(newPaths);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With changes, finish explicitly with RESULT_OK instead of the default back handling,
        // which would not set that result.
        if (dataChanged) {
            setResult(RESULT_OK);
            finish();
        } else
            super.onBackPressed();
    }

    @AfterViews
    void initTitleAndTag() {
        pageName = "相册编辑";
        cacheKey = "AlbumImageActivity";
        setupViews();
    }

    @UiThread
    void setupViews() {
        // The anonymous TypeToken subclass keeps the generic type
        // BaseModel<FileUploadResultEntity> at runtime so the upload response can be parsed into
        // it.
        uploadType = new TypeToken<BaseModel<FileUploadResultEntity>>() {
        }.getType();
        thumbnailSize = (int) CommonUtils.dpToPx(AlbumImageActivity.this, 100);

        bindClickListener(backButton);
        // A view holds a single click listener, so this one, set last, decides what a tap on back
        // does.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataChanged) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        setTextRes(titleText, R.string.album_edit);
        TextView saveBtn = new TextView(this);
        saveBtn.setText(R.string.system_save);
        saveBtn.setTextSize(15);
        saveBtn.setTextColor(Color.parseColor("#ff822c"));
        saveBtn.setGravity(Gravity.CENTER);
        actionContainer.addView(saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With images loaded, saving sends every loaded image in its current order; with
                // none, it only opens the invitation preview when there is a URL.
                if (pagingData != null && pagingData.Items != null && pagingData.Items.size() > 0) {
                    InvitationImagesRequestEntity requestData = new InvitationImagesRequestEntity();
                    requestData.ImageDescrptions = pagingData.Items;
                    saveInvitation(requestData);
                } else if (invitation != null && !TextUtils.isEmpty(invitation.PreviewUrl)) {
                    openUrlPreview(invitation.PreviewUrl, null, invitation.PreviewUrl, getString(R.string.preview_invitation));
                }
            }
        });

        int hintIconSize = (int) CommonUtils.dpToPx(AlbumImageActivity.this, 50);
        imageLoader.setDrawableBounds(emptyHint, hintIconSize, hintIconSize, 1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(AlbumImageActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AlbumImageAdapter(AlbumImageActivity.this, null);
        adapter.setOnItemClickListener(new AlbumImageAdapter.AlbumImageActionListener() {
            @Override
            public void onItemClick(View v, int pos, final AlbumImageEntity item) {
                moveUp(item);
            }

            public void onItemLongClick(View v, int pos, AlbumImageEntity item) {

            }

            @Override
            public void onMoveDown(View v, int pos, final AlbumImageEntity item) {
                moveDown(item);
            }

            @Override
            public void onAdd(View v, int pos, AlbumImageEntity item) {
                // Remembering the row makes the picks go directly below it; the add button in
                // addImage clears it so picks go to the top instead.
                selectedImage = item;
                pickImages();
            }

            @Override
            public void onDelete(View v, int pos, final AlbumImageEntity item) {
                new ResultDialog.Builder()
                        .setMessage(getString(R.string.isdelete)).setContext(AlbumImageActivity.this)
                        .setHeight(screenHeight / 5).setWidth(screenWidth * 2 / 3).setCancelable(true).setShowNegative(true).setContentColor(R.color.gray_999999).setShowPositive(true)
                        .setNegativeText(getString(R.string.system_cancel)).setPositiveText(getString(R.string.ok)).setTitle(getString(R.string.reminder))
                        .setListener(new ResultDialog.OnResultListener() {
                            @Override
                            public void onPositive(ResultDialog dialog) {
                                deleteImage(item);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(ResultDialog dialog) {
                                dialog.dismiss();
                            }
                        }).build().show();
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Dropping pagingData makes onPageLoaded treat the coming page as the first one
                // and replace the list rather than append to it.
                pagingData = null;
                pageIndex = 1;
                loadPage();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                // Load-more is offered only while fewer images are loaded than the server's
                // TotalCount; e.g. 40 of 45 loaded allows another page, 45 of 45 does not.
                return pagingData != null && pagingData.Items != null &&
                        pagingData.Items.size() < pagingData.TotalCount && super.checkCanDoLoadMore(frame, content, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                pageIndex++;
                loadPage();
            }
        });

        pageIndex = 1;
        loadPage();
    }

    /**
     * Creates the dialog on first use and reuses it after that; onActivityResult calls this before
     * uploading so dismissLoading and showProgressMessage have a dialog to work with.
     */
    synchronized LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = showLoadingDialog(true);
        }

        return loadingDialog;
    }

    @UiThread
    void dismissLoading() {
        if (isDestroyed()) return;
        loadingDialog.dismiss();
    }

    @Click({R.id.btn_add})
    void addImage() {
        selectedImage = null;
        pickImages();
    }

    /**
     * Position of selectedImage in the loaded list, or 0 when there is no list or no selection.
     * indexOf gives -1 for an image not in the list, which the caller's increment turns into 0.
     */
    private int indexOfSelected() {
        int index = 0;
        if (pagingData != null && pagingData.Items != null && selectedImage != null)
            index = pagingData.Items.indexOf(selectedImage);

        return index;
    }

    private void pickImages() {
        if (CommonUtils.hasPermission(AlbumImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Free slots are the album limit, or 9 when no page gives one, minus the images loaded
            // so far; e.g. limit 9 with 7 loaded lets the selector take 2.
            int remaining = pagingData != null && pagingData.BeableBulidCount > 0 ? pagingData.BeableBulidCount : 9;
            remaining -= (pagingData != null && pagingData.Items != null ? pagingData.Items.size() : 0);
            // No free slot: show the current count in a one-button dialog and do not open the
            // selector.
            if (remaining < 1) {
                ResultDialog.Builder builder = new ResultDialog.Builder();
                builder.setMessage(String.format(Locale.getDefault(), getString(R.string.album_photo), pagingData.Items.size())).setContext(this).setHeight(screenHeight / 5).setWidth(screenWidth * 2 / 3).setCancelable(true).setShowNegative(false).setShowPositive(true).setNegativeText(getString(R.string.system_cancel)).setPositiveText(getString(R.string.ok)).setTitle(getString(R.string.message_info))
                        .setListener(new ResultDialog.OnResultListener() {
                            @Override
                            public void onPositive(ResultDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegative(ResultDialog dialog) {
                            }
                        });
                builder.build().show();
                return;
            }

            ImageSelectorActivity_.newIntentBuilder(AlbumImageActivity.this)
                    .showCamera(false)
                    .selectingCount(remaining)
                    .startForResult(3000);
        } else if (!CommonUtils.shouldShowPermissionRationale(AlbumImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            CommonUtils.requestPermission(AlbumImageActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
        } else {
            MessageDialog.Builder builder = new MessageDialog.Builder();
            builder.setCancelable(true).setContext(this).setMessage(getString(R.string.jurisdictionstatement)).setTitle(getString(R.string.explian)).setWidth(screenWidth * 2 / 3).setHeight(screenHeight / 5)
                    .setConfirmText(getString(R.string.message_ok)).setListener(new MessageDialog.OnMessageListener() {
                @Override
                public void onConfirm(MessageDialog dialog) {
                    dialog.dismiss();
                    CommonUtils.requestPermission(AlbumImageActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                }
            });
            builder.build().show();
        }
    }

    @SuppressWarnings("unchecked")
    @Background
    void loadPage() {
        // Runs on a background thread and hands the page of 20 to the UI thread through
        // onPageLoaded.
        AlbumPagingEntity<AlbumImageEntity> data = invitation == null ?
                albumService.getAlbumImagePage(albumId, pageIndex, 20) :
                albumService.getAlbumImagePage(invitation.Id, pageIndex, 20);
        onPageLoaded(data);
    }

    @UiThread
    void onPageLoaded(AlbumPagingEntity<AlbumImageEntity> result) {
        // A null result still ends the refresh or load-more spinner but leaves the list unchanged.
        if (isDestroyed()) return;
        dismissDialog();
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeFooterKey("AlbumImageActivity");

        if (result != null) {
            // The first page becomes the list itself: a missing item list is replaced by an empty
            // one and a zero limit by 9, so later code can add to Items and show the limit without
            // further checks. Later pages are only appended.
            if (pagingData == null) {
                pagingData = result;

                if (pagingData.Items == null) {
                    pagingData.Items = new ArrayList<>();
                }

                if (pagingData.BeableBulidCount == 0) {
                    pagingData.BeableBulidCount = 9;
                }

                adapter.setItems(pagingData.Items);
            } else if (result.Items != null) {
                pagingData.Items.addAll(result.Items);
            }

            refreshList();
        }
    }

    /**
     * Shows the empty hint with the album limit when there are no images, and renumbers every row:
     * index counts from 1, the first row cannot move up and the last cannot move down. E.g. three
     * rows get 1, 2, 3, with only the middle one movable both ways. moveUp and moveDown read
     * index, so this must run after every reorder.
     */
    private void refreshList() {
        if (pagingData != null && pagingData.Items != null) {
            if (pagingData.Items.size() > 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyContainer.setVisibility(View.GONE);
            } else {
                emptyHint.setText(String.format(Locale.getDefault(), getString(R.string.albumimage_empty), pagingData.BeableBulidCount));
                emptyContainer.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }

            for(int i=0; i<pagingData.Items.size(); i++) {
                pagingData.Items.get(i).index = i + 1;
                pagingData.Items.get(i).canMoveUp = i > 0;
                pagingData.Items.get(i).canMoveDown = i < pagingData.Items.size() - 1;
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Background
    void moveUp(AlbumImageEntity item) {
        BaseModel result = albumService.moveImageUp(item.Id);
        // The list is the adapter's, so it is changed on the UI thread. handleResult is posted
        // there after this and sees the change.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // index is 1-based, so index - 2 is the slot above the old one once the image is
                // removed; e.g. the row at position 2 (index 3) goes back in at 1. Math.max keeps
                // the first row at 0.
                if (result != null && result.Result && pagingData != null && pagingData.Items != null) {
                    pagingData.Items.remove(item);
                    pagingData.Items.add(Math.max(0, item.index - 2), item);
                }
            }
        });
        handleResult(result);
    }

    @Background
    void moveDown(AlbumImageEntity item) {
        BaseModel result = albumService.moveImageDown(item.Id);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After removal the later rows shift up by one, so inserting at the 1-based index
                // puts the image one slot lower; e.g. position 1 (index 2) is added back at 2.
                if (result != null && result.Result && pagingData != null && pagingData.Items != null) {
                    pagingData.Items.remove(item);
                    pagingData.Items.add(item.index, item);
                }
            }
        });
        handleResult(result);
    }

    @Background
    void deleteImage(AlbumImageEntity item) {
        BaseModel result = albumService.deleteImage(item.Id);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result != null && result.Result && pagingData != null && pagingData.Items != null) {
                    pagingData.Items.remove(item);
                    // TotalCount follows the server total so load-more stays correct. If the last
                    // loaded image is gone but more remain on the server, the list is reloaded
                    // from page 1.
                    pagingData.TotalCount--;
                    if (pagingData.Items.size() == 0 && pagingData.TotalCount > 0) {
                        pagingData = null;
                        pageIndex = 1;
                        loadPage();
                    }
                }
            }
        });
        handleResult(result);
    }

    @Background
    void saveInvitation(InvitationImagesRequestEntity req) {
        BaseModel result = invitationService.saveInvitationImages(req);
        onSaveFinished(result);
    }

    @UiThread
    void onSaveFinished(BaseModel result) {
        // On failure the server message is shown. On success the invitation preview opens, or else
        // the initialUrl extra of the launching intent when it has one.
        if (isDestroyed()) return;
        dismissDialog();
        if (result != null) {
            if (!result.Result)
                showLongToast(result.Message);
            else if (invitation != null && !TextUtils.isEmpty(invitation.PreviewUrl))
                openUrlPreview(invitation.PreviewUrl, null, invitation.PreviewUrl, getString(R.string.preview_invitation));
            else {
                Intent intent = getIntent();
                if (!TextUtils.isEmpty(intent.getStringExtra("initialUrl")))
                    openUrlPreview(intent.getStringExtra("initialUrl"), null, intent.getStringExtra("initialUrl"), getString(R.string.preview_invitation));
            }
        }
    }

    @UiThread
    void handleResult(BaseModel result) {
        // Shared end of move and delete: on success the list is bound again and renumbered, on
        // failure the server message is shown, and a null result does nothing.
        if (isDestroyed()) return;
        if (result != null) {
            if (result.Result) {
                dataChanged = true;
                // Skipped when a delete has just cleared pagingData to reload it.
                if (pagingData != null) adapter.setItems(pagingData.Items);
                refreshList();
            } else {
                showLongToast(result.Message);
            }
        }
    }

    @UiThread
    void showProgressMessage(String msg) {
        if (isDestroyed()) return;
        if (loadingDialog != null) loadingDialog.setLoadingText(msg);
    }

    @Background
    void uploadImages(List<String> selectedImages) {
        if (selectedImages != null) {
            // The format gets the current image number, counting from 1, and the total, e.g. 2 and
            // 5.
            String msgFormat = getString(R.string.system_processing_item);
            // The starting insert position is computed once, before the loop. With a selected image the new
            // images go directly below it: if the selection is at 2, they land at 3, 4 and so on.
            // With no selection they start at the top, at 0.
            int index = indexOfSelected();
            if (selectedImage != null) index++;
            int added = 0;
            // Images are handled one at a time: compress, upload, save and insert, each posting
            // its UI work in order.
            for (int i = 0; i < selectedImages.size(); i++) {
                String imgPath = selectedImages.get(i);
                showProgressMessage(String.format(msgFormat, i + 1, selectedImages.size()));
                String compressed = compressImage(imgPath);
                // The parent is the selected image, which after each success is the image just
                // added.
                int parentId = selectedImage == null ? 0 : selectedImage.Id;
                AlbumImageEntity previous = selectedImage;
                int position = added + index;
                uploadAndSave(compressed, parentId, position);
                // uploadAndSave replaces selectedImage only on success, so added counts successful
                // inserts and a failed image takes no slot. E.g. with index 3 and the first upload
                // failing, the second image also goes to 3.
                if (selectedImage != previous) added++;
                // Posted after the insert from uploadAndSave, so the list already holds the new
                // item and is renumbered before the scroll.
                scrollToPosition(position);
            }
        }

        // Closes the dialog shown in onActivityResult once every picked image has been tried.
        dismissLoading();
    }

    @UiThread
    void scrollToPosition(int position) {
        if (isDestroyed()) return;
        // refreshList notifies the adapter first so the new row is laid out before scrolling to
        // it.
        refreshList();
        if (position > -1 && !isDestroyed() && pagingData != null && pagingData.Items != null) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Returns the path to upload: the given path if no file exists there, else a rotated and
     * compressed JPEG copy in the temp directory under a random UUID name, so copies in one batch
     * do not overwrite each other.
     */
    private String compressImage(String filePath) {
        String newFilePath = filePath;
        if (CommonUtils.fileExists(filePath)) {
            // Decodes at full size (sample 1), turns the image upright by its stored rotation, and
            // recycles each intermediate bitmap only when the next step returned a different one,
            // since the same object may be handed on.
            int degree = imageUtils.readPictureDegree(filePath);
            Bitmap bitmap = imageUtils.decodeBitmap(filePath, 1);
            Bitmap newBitmap = imageUtils.rotateBitmap(degree, bitmap);
            if (!newBitmap.equals(bitmap)) {
                bitmap.recycle();
            }
            Bitmap scaledBitmap = imageUtils.compressBitmap(newBitmap);
            if (!scaledBitmap.equals(newBitmap)) {
                newBitmap.recycle();
            }

            String fileName = UUID.randomUUID().toString() + ".jpg";
            newFilePath = StoragePaths.tempDir + fileName;
            imageUtils.saveBitmap(scaledBitmap, newFilePath);

            if (!scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }

        return newFilePath;
    }

    @UiThread
    void openUrlPreview(String url, HashMap<String, String> params, String shareUrl, String title) {
        openPreview(urlBuilder.buildSignedUrl(url, params), shareUrl, title);
    }

    @UiThread
    void openPreview(String url, String shareUrl, String title) {
        if (isDestroyed()) return;

        // An empty URL opens nothing; otherwise the web view starts with no transition animation.
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity_.intentBuilder(AlbumImageActivity.this)
                    .isHeaderVisibility(true)
                    .rightContainerMode(4)
                    .url(url)
                    .title(title)
                    .initialUrl(shareUrl).start();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Uploads one file, then saves it to the album with parentId as AboveAlbumImageId and the
     * uploaded resource id. Only when both calls succeed is the screen marked changed and a new
     * item built with the server's id and a local thumbnail; selectedImage is then set to it,
     * which uploadImages checks to count the insert. Any exception is printed and the image is
     * skipped.
     */
    private void uploadAndSave(String filePath, int parentId, int position) {
        try {
            BaseModel<FileUploadResultEntity> result =
                    (BaseModel<FileUploadResultEntity>) fileUploader.uploadFile(com.sylanex.app.mall.appsys.AppConfig.serverUrl("https://api.files.example/resource/upload"), filePath, uploadType);
            if (result != null && result.Result && result.Data != null) {
                AlbumImageSavingRequestEntity reqData = new AlbumImageSavingRequestEntity();
                reqData.AboveAlbumImageId = parentId;
                reqData.AlbumId = invitation != null ? invitation.Id : albumId;
                reqData.ResourceId = result.Data.SourceId;
                BaseModel<Integer> newResult = albumService.saveAlbumImage(reqData);
                if (newResult != null && newResult.Result) {
                    dataChanged = true;
                    AlbumImageEntity newItem = new AlbumImageEntity();
                    newItem.Id = newResult.Data;
                    // The local thumbnail is decoded with a sample size chosen from thumbnailSize
                    // in both directions, not at full size.
                    int sampleSizeOfThumbnail = imageUtils.calculateSampleSize(filePath, thumbnailSize, thumbnailSize);
                    Bitmap tempBitmap = imageUtils.decodeBitmap(filePath, sampleSizeOfThumbnail);
                    newItem.localDrawable = new BitmapDrawable(null, tempBitmap);
                    // position comes from uploadImages. The item is added to the list only after
                    // both the upload and the save succeed, on the UI thread, before the
                    // scrollToPosition that uploadImages posts next. With no list loaded (the
                    // first page failed or a refresh is under way) it is left to the next load.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pagingData != null) {
                                pagingData.Items.add(position, newItem);
                                pagingData.TotalCount++;
                            }
                        }
                    });
                    selectedImage = newItem;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
