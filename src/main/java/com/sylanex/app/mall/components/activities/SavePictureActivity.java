/*
 * Offers a save action for one image, given by imageUrl, on a sliding panel. init slides the panel
 * in. Tapping save checks the write-storage permission and, if it is missing, shows an explanation
 * dialog that requests it; otherwise it shows a loading dialog and calls saveImageToGallery. That
 * method loads the bitmap through BitmapUtils, writes it as a UUID-named JPEG under DCIM/Camera on
 * external storage and broadcasts a media-scan request. It then calls onSaveSuccess, which shows a
 * toast, closes the dialog and slides the panel out.
 */
package com.sylanex.app.mall.components.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.StoragePaths;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.dialog.LoadingDialog;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;

import java.io.File;
import java.util.UUID;

public class SavePictureActivity extends BaseActivity{

    BitmapUtils imageUtils;
    String imageUrl;
    Button saveButton;
    Button cancelButton;
    RelativeLayout rootLayout;
    LoadingDialog progressDialog;

    void init(){
        this.cacheKey = "SavePictureActivity";

        showActions();
    }

    void hideActions(){
        slideView(false, rootLayout);
    }

    void cancelActions(){
        slideView(false, rootLayout);
    }

    void showActions(){
        slideView(true, rootLayout);
    }

    void onSaveClick(){
        if (CommonUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // An empty or null URL shows a toast and returns before any directory or dialog is
            // created.
            if (TextUtils.isEmpty(imageUrl)){
                showLongToast(getString(R.string.no_picture));
                return;
            }
            overridePendingTransition(0, 0);
        }

        else{
            // Without write permission an explanation dialog is shown. Its OK button requests the
            // permission.
            ResultDialog.Builder builder = new ResultDialog.Builder();
            builder.setContext(this)
                    .setMessage(getString(R.string.jurisdictionstatement))
                    .setTitle(getString(R.string.explian))
                    .setWidth(getScreenWidth() * 2 / 3)
                    .setHeight(getScreenHeight() / 5)
                    .setPositiveText(getString(R.string.ok))
                    .setNegativeText(getString(R.string.system_cancel))
                    .setShowNegative(true)
                    .setShowPositive(true)
                    .setListener(new ResultDialog.OnResultListener() {
                        @Override
                        public void onPositive(ResultDialog resultDialog) {
                            // Request code 1000 identifies this permission request.
                            CommonUtils.requestPermission(SavePictureActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                            resultDialog.dismiss();
                        }

                        @Override
                        public void onNegative(ResultDialog resultDialog) {
                            resultDialog.dismiss();
                        }
                    });

            ResultDialog resultDialog = builder.build();
            resultDialog.show();
            return;
        }
        CommonUtils.createDirectory(StoragePaths.tempDir);

        // getProgressDialog creates the shared dialog on first use; onSaveSuccess later dismisses
        // the same instance through the field.
        getProgressDialog();
        progressDialog.setLoadingText(getString(R.string.system_processing));
        progressDialog.show();
        saveImageToGallery(imageUrl);
    }

    /**
     * synchronized so that two callers cannot both see null and each create a dialog; the first
     * call stores it in progressDialog for reuse.
     */
    synchronized LoadingDialog getProgressDialog() {
        if (progressDialog == null){
            progressDialog = showLoadingDialog(true);
        }
        return progressDialog;
    }

    // Runs on a background thread in the generated subclass.
    void saveImageToGallery(String imageUrl){
        if (TextUtils.isEmpty(imageUrl))
            return;
        getString(R.string.system_processing_item);
        Bitmap bitmap = imageUtils.loadBitmap(imageUrl);
        // A random UUID name keeps each save from overwriting an earlier one.
        String filename = UUID.randomUUID().toString() + ".jpg";
        // The full path is the external storage root, then DCIM, then Camera, then the file name.
        String fileNamePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + filename;
        // The Camera folder is created from the file's parent path in case it does not exist yet.
        CommonUtils.createDirectory(new File(fileNamePath).getParent());
        imageUtils.saveBitmap(bitmap, fileNamePath);

        // Let the media scanner add the new file to the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileNamePath)));
        sendBroadcast(intent);

        onSaveSuccess();
    }

    void onSaveSuccess(){
        // The save finishes asynchronously, so the activity may already be destroyed; in that case
        // no toast is shown and the views are left alone.
        if (isDestroyed())
            return;
        showLongToastRes(R.string.save_yes);
        progressDialog.dismiss();
        slideView(false, rootLayout);
    }

}
