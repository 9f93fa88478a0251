/*
 * Lets the user score a product from one to five stars, write a review, attach up to nine photos,
 * and release the comment. setupViews builds the star list, the release button, the product image
 * and an image grid whose list ends with a placeholder entry (imageId -1) until nine photos are
 * picked. Tapping the placeholder checks storage permission and opens the image selector; its
 * result comes back in onActivityResult, which runs processImages to rotate, compress and save
 * each photo and insert a thumbnail before the placeholder. Releasing uploads each photo with
 * imageId 0, collects server ids into comment.ResourceIds, saves the comment and finishes with
 * RESULT_OK on success.
 */
package com.sylanex.app.mall.components.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.CommentBusiness;
import com.sylanex.app.mall.api2.CaseBusiness;
import com.sylanex.app.mall.appsys.StoragePaths;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.ImageCacheAdapter;
import com.sylanex.app.mall.components.dialog.LoadingDialog;
import com.sylanex.app.mall.components.dialog.MessageDialog;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.FileUploadResultEntity;
import com.sylanex.app.mall.entities.ImageCacheEntity;
import com.sylanex.app.mall.entities.ImageSelectorEntity;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.entities.account.CommentEntity;
import com.sylanex.app.mall.entities.account.CommentItemEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.FileUploader;
import com.sylanex.app.mall.utils.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CommentActivity extends BaseActivity {
    FrameLayout headerContainer;
    TextView titleView;

    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;

    FrameLayout releaseButton;
    ImageView productImage;
    EditText contentEdit;
    GridView imageGrid;

    ImageLoader imageLoader;
    BitmapUtils imageUtils;
    FileUploader fileUploader;
    CaseBusiness caseBusiness;
    CommentBusiness commentApi;

    /**
     * Order item being reviewed; setupViews and the release handler read it without a null check,
     * so it must be set before initTitle runs.
     */
    CommentItemEntity commentItem;

    /**
     * Request body filled in by the star taps and the release handler, then sent by submitComment.
     */
    CommentEntity comment = new CommentEntity();
    /**
     * Placeholder tile that opens the image selector; imageId -1 marks it, while processed photos
     * hold 0 until uploaded and then the server's SourceId.
     */
    ImageCacheEntity addEntity;
    List<ImageView> scoreViews;
    List<ImageCacheEntity> selectedImages;
    ImageCacheAdapter imageAdapter;
    LoadingDialog progressDialog;
    /**
     * Every score-required dialog shown, kept so its buttons can find it and onDestroy can dismiss
     * any still open.
     */
    List<ResultDialog> dialogs = new ArrayList<>();

    void initTitle() {
        pageName="评价晒单";
        cacheKey = "CommentActivity";
        setupViews();
    }

    void setupViews() {
        scoreViews = new ArrayList<>();
        scoreViews.add(star1); scoreViews.add(star2); scoreViews.add(star3); scoreViews.add(star4); scoreViews.add(star5);
        // Score starts at the number of stars, five, so the release check passes even if no star
        // is tapped.
        comment.Score = scoreViews.size();
        bindClickListener(headerContainer); setTextRes(titleView, R.string.evaltauethesun);
        TextView releaseView = new TextView(CommentActivity.this, null);
        releaseView.setText(R.string.release);
        releaseView.setTextColor(getColorValue(R.color.yellow_ff822c));
        releaseView.setTextSize(15);
        final FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        releaseButton.addView(releaseView, params1);
        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a positive score submits; zero or below shows a dialog instead.
                if(comment.Score>0){
                    // SkuId is copied only when the item has a positive one; otherwise the comment
                    // keeps its own value.
                    if(commentItem.SkuId>0){
                        comment.SkuId = commentItem.SkuId;
                    }
                    comment.Content = contentEdit.getText().toString();
                    comment.OrderCode = commentItem.OrderCode;
                    submitComment();
                }else{
                    ResultDialog dialog = new ResultDialog.Builder()
                            .setMessage(getString(R.string.productscorerequired)).setContext(CommentActivity.this)
                            .setHeight(screenHeight/5).setWidth(screenWidth*2/3)
                            .setTitle(getString(R.string.message_info))
                            .setCancelable(true).setShowTitle(true).setShowNegative(true).setPositiveText(getString(R.string.ok))
                            .setNegativeText(getString(R.string.system_cancel))
                            .setListener(new ResultDialog.OnResultListener() {
                                @Override
                                public void onPositive(ResultDialog dialog) {
                                    // Dismisses only the dialog whose button was pressed, found by
                                    // equality in dialogs; the list entry itself stays.
                                    if(dialogs!=null&&dialogs.size()>0){
                                        for(ResultDialog dl:dialogs){
                                            if(dl.equals(dialog)){
                                                dl.dismiss();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onNegative(ResultDialog dialog) {
                                    if(dialogs!=null&&dialogs.size()>0){
                                        for(ResultDialog dl:dialogs){
                                            if(dl.equals(dialog)){
                                                dl.dismiss();
                                            }
                                        }
                                    }
                                }
                            }).build();
                    dialogs.add(dialog);
                    dialog.show();
                }
            }
        });
        // An empty or missing URL shows the loading placeholder image directly.
        if(!TextUtils.isEmpty(commentItem.ProductListImageUrl)) {
            imageLoader.loadImage(productImage, commentItem.ProductListImageUrl, R.mipmap.pic_loading2);
        }else
            imageLoader.loadResourceImage(productImage, R.mipmap.pic_loading2, -1);
        selectedImages = new ArrayList<>();
        addEntity = new ImageCacheEntity();
        // -1 keeps this tile out of uploads, which need 0, and out of ResourceIds, which take
        // positive ids, and makes onImageClick open the selector.
        addEntity.imageId = -1;
        addEntity.drawable = getResources().getDrawable(R.mipmap.btn_addpic);
        selectedImages.add(addEntity);
        imageAdapter = new ImageCacheAdapter(selectedImages, this, 4);
        imageGrid.setAdapter(imageAdapter);
        // Sets the initial grid height for the single placeholder row.
        updateGrid();
    }

    void submitComment(){
        // Gson type token for the upload response, so fileUploader can parse it into
        // BaseModel<FileUploadResultEntity>.
        Type cacheType = new com.google.gson.reflect.TypeToken<BaseModel<FileUploadResultEntity>>(){}.getType();
        if(selectedImages!=null&&selectedImages.size()>0){
            try{
                String uploadFormat = getString(R.string.uploadfile);
                // Cleared rather than replaced on a repeat submit, so ids from an earlier attempt
                // do not pile up.
                if(comment.ResourceIds==null) comment.ResourceIds = new ArrayList<>(); else comment.ResourceIds.clear();
                // the add-image placeholder is only in the list while fewer than nine images are picked
                int imageCount = selectedImages.contains(addEntity) ? selectedImages.size()-1 : selectedImages.size();
                for(int i=0; i<imageCount; i++){
                    // Progress shows the 1-based position and the total; the second of five images
                    // gives 2 and 5.
                    showProgress(String.format(uploadFormat, i+1, imageCount));
                    ImageCacheEntity image = selectedImages.get(i);
                    // Only images with imageId 0 are uploaded. On a second submit, already
                    // uploaded images are skipped and their ids are added to ResourceIds again.
                    if(image.imageId==0){
                        BaseModel<FileUploadResultEntity> response = (BaseModel<FileUploadResultEntity>) fileUploader.uploadFile(com.sylanex.app.mall.appsys.AppConfig.serverUrl("https://api.file.mall.example/resource/upload"), image.uriPath, cacheType);
                        // A null or unsuccessful response leaves imageId at 0 and adds no id, so
                        // that photo is left out without notice and tried again on the next
                        // submit.
                        if(response!=null&&response.Result){
                            FileUploadResultEntity uploadResult = response.Data;
                            image.imageId = uploadResult.SourceId;
                            comment.ResourceIds.add(image.imageId);
                        }
                    }else if(image.imageId>0){
                        comment.ResourceIds.add(image.imageId);
                    }
                }
            }catch (Exception ex){
                // Any exception stops the loop and skips saveComment; handleUploadResult(null)
                // then only dismisses the dialog, with no toast.
                ex.printStackTrace();
                handleUploadResult(null);
                return;
            }
        }
        // Runs even after an upload failed without throwing. The comment is saved with whatever
        // resource ids were collected.
        BaseEntity r = commentApi.saveComment(comment);
        handleUploadResult(r);
    }

    void handleUploadResult(BaseEntity e){
        // Returns early once the activity is destroyed, so no dialog is touched and finish is not
        // called on a dead screen.
        if(isDestroyed()) return;
        dismissDialog();
        if(e!=null&&e.Result){
            showLongToast(getString(R.string.uploadsuccess));
            setResult(RESULT_OK);
            finish();
        }else{
            // A null result shows no message; the user stays on the screen and may release again.
            if(e!=null) showLongToast(e.Message);
        }
    }

    /**
     * Stars up to and including the tapped one turn selected and the rest unselected. Tapping the
     * third star: indexes 0 and 1 are first set unselected, then at i=2 stars 0 to 2 are set
     * selected and Score becomes 3; indexes 3 and 4 are set unselected.
     */
    void onScoreClick(final View view){
        for(int i=0;i<scoreViews.size();i++){
            if(view.equals(scoreViews.get(i))){
                comment.Score = i+1;
                for(int j=0;j<=i;j++){
                    scoreViews.get(j).setImageResource(R.mipmap.icon_score_selected);
                }
            }else{
                scoreViews.get(i).setImageResource(R.mipmap.icon_score_no);
            }
        }
    }

    void onImageClick(final ImageCacheEntity entity){
        if(entity!=null){
            // The placeholder opens the selector; any other tile is removed from the list.
            if(entity.imageId==-1){
                if (CommonUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Asks for as many images as still fit under nine. The list holds the picked
                    // photos plus this placeholder, so three photos give size 4 and a count of
                    // 9-4+1 = 6.
                    ImageSelectorActivity_.newIntentBuilder(CommentActivity.this)
                            .showCamera(true).selectingCount(9-selectedImages.size()+1)
                            .startForResult(3000);
                } else if (CommonUtils.shouldShowPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The permission is requested directly when a rationale should be shown.
                    // Otherwise an explanation dialog appears and requests it on confirm.
                    CommonUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                }else{
                    MessageDialog.Builder messageBuilder = new MessageDialog.Builder();
                    messageBuilder.setCancelable(true).setContext(CommentActivity.this).setTitle(getString(R.string.jurisdictionstatement))
                            .setMessage(getString(R.string.explian)).setWidth(screenWidth*2/3).setHeight(screenHeight/5)
                            .setConfirmText(getString(R.string.message_ok))
                            .setListener(new MessageDialog.OnMessageListener() {
                                @Override
                                public void onConfirm(MessageDialog dialog) {dialog.dismiss(); CommonUtils.requestPermission(CommentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);}
                            });
                    messageBuilder.build().show();
                }
            }else{
                // Removing a photo from a full grid brings the placeholder back through
                // updateGrid.
                if(selectedImages.contains(entity)) selectedImages.remove(entity);
                updateGrid();
            }
        }
    }

    /**
     * Runs processImage for each path in order while updating the progress text, then
     * onProcessingDone, which also runs when the list is null so the dialog still closes.
     */
    void processImages(final List<String> images){
        if(images!=null){
            String inProcessing = getString(R.string.system_processing_item);
            for(int i=0; i<images.size(); i++){
                String image = images.get(i);
                showProgress(String.format(inProcessing, i+1, images.size()));
                processImage(image);
            }
        }
        onProcessingDone();
    }

    void processImage(String uriPath){
        // Paths that no longer exist are skipped without notice.
        if(CommonUtils.fileExists(uriPath)){
            int degree = imageUtils.readPictureDegree(uriPath);
            Bitmap image = imageUtils.decodeBitmap(uriPath, 1);
            Bitmap rotate = imageUtils.rotateBitmap(degree, image);
            // rotateBitmap may return the same bitmap; the source is recycled only when a new one
            // was made, and the compression step below follows the same rule.
            if(!rotate.equals(image)) image.recycle();
            Bitmap com = imageUtils.compressBitmap(rotate);
            if(!com.equals(rotate)) rotate.recycle();
            // A random name keeps processed copies from overwriting each other in tempDir.
            String tempFileName = UUID.randomUUID().toString() + ".jpg";
            String tempPath = StoragePaths.tempDir + tempFileName;
            imageUtils.saveBitmap(com, tempPath);
            if(!com.isRecycled()) com.recycle();
            // The thumbnail target is the grid cell size converted from dp to pixels; the sample
            // size lets the saved copy be decoded near that size instead of at full resolution.
            int size = (int)CommonUtils.dpToPx(this, imageAdapter.getItemSize());
            int sampleSize = imageUtils.calculateSampleSize(tempPath, size, size);
            Bitmap thumb = imageUtils.decodeBitmap(tempPath, sampleSize);
            ImageCacheEntity imageEntity = new ImageCacheEntity();
            // imageId 0 marks the photo for upload in submitComment.
            imageEntity.uriPath = tempPath; imageEntity.drawable = new BitmapDrawable(null, thumb); imageEntity.imageId = 0;
            // insert before the add-image placeholder
            selectedImages.add(selectedImages.size()-1, imageEntity);
        }
    }

    void showProgress(String text){
        // Does nothing until a progress dialog exists.
        if(progressDialog!=null) progressDialog.setLoadingText(text);
    }

    /**
     * Closes the progress dialog and redraws the grid with the new thumbnails; skipped after
     * destruction.
     */
    void onProcessingDone(){
        if(isDestroyed()) return;
        progressDialog.dismiss();
        updateGrid();
    }

    synchronized LoadingDialog getProgressDialog() {
        // Creates the dialog once and reuses it for later selections; synchronized so two callers
        // cannot create two dialogs.
        if (progressDialog == null) progressDialog = showLoadingDialog(true);
        return progressDialog;
    }

    void updateGrid(){
        if(selectedImages!=null&&selectedImages.size()>0){
            // nine images plus the placeholder: no more images can be added
            if(selectedImages.size()==10)
                selectedImages.remove(addEntity);
            else{
                if (!selectedImages.contains(addEntity)) selectedImages.add(addEntity);
            }
            // Rows of four, rounded up: five tiles give 5/4 = 1 plus 1 extra, so 2 rows and a
            // height of twice the item size; eight tiles give exactly 2.
            int extra = (selectedImages.size()%4)>0?1:0;
            int rows = selectedImages.size()/4 + extra;
            int imageSize = imageAdapter.getItemSize();
            int height = rows * imageSize;
            imageGrid.getLayoutParams().height = height;
            imageAdapter.notifyDataSetChanged();
        } else
            imageAdapter.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 3000 is the request code onImageClick passes to the selector; other results and
        // cancellations are ignored.
        if (requestCode == 3000 && resultCode == RESULT_OK&& data != null) {
            // Selected images arrive as an ImageSelectorResultEntity under the "Images" extra;
            // only each entry's path is used.
            ImageSelectorResultEntity images = (ImageSelectorResultEntity) data.getSerializableExtra("Images");
            if (images != null && images.Items != null) {
                List<String> paths = new ArrayList<>();
                for (ImageSelectorEntity e : images.Items) {
                    paths.add(e.path);
                }
                // tempDir must exist before processImage saves the processed copies there.
                CommonUtils.createDirectory(StoragePaths.tempDir);
                // Keeps the field set, so showProgress and onProcessingDone have a dialog to
                // update.
                progressDialog = getProgressDialog();
                progressDialog.setLoadingText(getString(R.string.system_processing));
                progressDialog.show();
                processImages(paths);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses every score dialog ever shown, including ones already closed, so none outlive
        // the activity.
        if(dialogs!=null&&dialogs.size()>0){
            for(ResultDialog dialog:dialogs){
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
