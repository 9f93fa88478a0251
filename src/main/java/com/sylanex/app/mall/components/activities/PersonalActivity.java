/*
 * Displays and edits the account profile: nickname, sex, birthday, marital status and head image.
 * onSetup loads the profile through userService.getPersonal, and fillPersonal writes it into the
 * inputs, keeping the chosen KeyValueItem or Date as each input's view tag. The pickers replace
 * both text and tag, and submitProfile reads them back into an UpdatePersonalEntity. A new head
 * image goes from pickHeadImage through onActivityResult and setHeadImagePath into
 * headImageEntity, which saveProfile uploads before it sends the profile update. showHeadImage
 * dismisses loadingDialog, so onActivityResult must create it via getLoadingDialog first.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.appsys.StoragePaths;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.dialog.LoadingDialog;
import com.sylanex.app.mall.components.dialog.MessageDialog;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.FileUploadResultEntity;
import com.sylanex.app.mall.entities.ImageCacheEntity;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.entities.KeyValueItem;
import com.sylanex.app.mall.entities.account.PersonalEntity;
import com.sylanex.app.mall.entities.account.UpdatePersonalEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.FileUploader;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.MemoryStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class PersonalActivity extends BaseActivity {

    FrameLayout rightContainer;

    FrameLayout leftContainer;

    TextView titleView;

    EditText nicknameInput;

    EditText sexInput;

    EditText birthdayInput;

    EditText maritalStatusInput;

    ImageView headImageView;

    /**
     * Built in fillPersonal with each Key equal to its list position, so the pickers can use Key
     * as the preselected index. Both lists stay null until fillPersonal runs past its isDestroyed
     * check.
     */
    List<KeyValueItem> sexItems;
    List<KeyValueItem> maritalItems;

    /**
     * Pixel size of 30dp, set in initViews and passed as the corner radius of the rounded-corner
     * transformation on the head image.
     */
    int headImageSize;

    AccountBusiness userService;

    FileUploader fileUploader;

    MemoryStore preferenceStore;

    BitmapUtils bitmapUtils;

    ImageLoader imageLoader;

    PersonalEntity personalEntity;
    LoadingDialog loadingDialog;

    @Override
    public void onSetup() {
        loadPersonal();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // 3000 is the request code pickHeadImage passes to the image selector; only the first
        // selected image is used.
        if(requestCode == 3000){

            if (resultCode == RESULT_OK){
                if(data != null) {
                    ImageSelectorResultEntity result = (ImageSelectorResultEntity)data.getSerializableExtra("Images");
                    if (result != null && result.Items != null && result.Items.size() > 0) {
                        // Makes sure the temp directory exists before createHeadImage saves the
                        // cropped JPEG there.
                        CommonUtils.createDirectory(StoragePaths.tempDir);

                        // Creates the dialog field if needed; showHeadImage later dismisses
                        // loadingDialog directly, so the field must be set before setHeadImagePath
                        // runs.
                        getLoadingDialog();

                        loadingDialog.setLoadingText(this.getString(R.string.system_processing));
                        loadingDialog.show();

                        setHeadImagePath(result.Items.get(0).path);
                    }
                }
            }
        }
    }

    void initPage() {
        pageName = "个人信息";
        cacheKey = "PersonalActivity";

        initViews();
    }

    void initViews() {
        bindClickListener(leftContainer);
        headImageSize = (int)CommonUtils.dpToPx(this, 30);
    }

    /**
     * Runs after the update call; the isDestroyed check keeps a late result from touching a
     * finished activity. A null result counts as failure, and only success closes the page.
     */
    void showSaveResult(BaseEntity result) {
        if (isDestroyed()) {
            return;
        }

        if (result != null && result.Result) {
            showLongToastRes(R.string.personalyes);
            finish();
        } else {
            showLongToastRes(R.string.personalno);
        }
    }

    /**
     * Sends the cropped head image file to the upload endpoint and, on success, copies the
     * returned SourceId into imageId, then passes imageId to updateProfilePhoto. That call runs
     * whether or not the upload succeeded; after a failed upload imageId keeps the 0 that
     * createHeadImage gave it.
     */
    void uploadHeadImage(ImageCacheEntity imageEntity){
        if (imageEntity == null)
            return;

        if(TextUtils.isEmpty(imageEntity.uriPath))
            return;

        Type type = new com.google.gson.reflect.TypeToken<BaseModel<FileUploadResultEntity>>() {
        }.getType();

        try {
            BaseModel<FileUploadResultEntity> result = (BaseModel<FileUploadResultEntity>) fileUploader.uploadFile(com.sylanex.app.mall.appsys.AppConfig.serverUrl("https://api.file.example/resource/upload"), imageEntity.uriPath, type);
            if (result != null && result.Result) {
                imageEntity.imageId = result.Data.SourceId;
            }


            userService.updateProfilePhoto(imageEntity.imageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The head image is uploaded first, and only when one was picked on this page; the profile
     * update result then decides the toast and whether the page closes.
     */
    void saveProfile(UpdatePersonalEntity entity) {
        if(headImageEntity != null){
            uploadHeadImage(headImageEntity);
        }

        showSaveResult(userService.updatePersonal(entity));
    }

    /**
     * A field whose picker tag is unset, a nickname that is the "未设置" placeholder, or a
     * birthday whose text is empty or that placeholder, is left unset on the request entity.
     */
    void submitProfile() {
        UpdatePersonalEntity updatePersonalEntity = new UpdatePersonalEntity();

        KeyValueItem maritalItem = (KeyValueItem)maritalStatusInput.getTag();

        if (maritalItem != null) {
            // Key 0 is "married" in maritalItems.
            updatePersonalEntity.IsMarried = maritalItem.Key == 0;
        }

        KeyValueItem sexItem = (KeyValueItem)sexInput.getTag();

        if (sexItem != null) {
            // Keys are list positions (0 boy, 1 girl); Sex is 1 for boy and 0 for girl, as fillPersonal reads it.
            updatePersonalEntity.Sex = 1 - sexItem.Key;
        }

        String nickName = nicknameInput.getText().toString();

        // The placeholder that fillPersonal shows for a null nickname is not sent back, but an
        // empty nickname is.
        if (!nickName.equals(getString(R.string.nosetting))) {
            updatePersonalEntity.NickName = nickName;
        }

        String dateOfBirth = birthdayInput.getText().toString();

        if(!TextUtils.isEmpty(dateOfBirth) && !dateOfBirth.equals(getString(R.string.nosetting))){
            updatePersonalEntity.DateOfBirth = dateOfBirth;
        }

        saveProfile(updatePersonalEntity);
    }

    void onSaveClick() {
        submitProfile();
    }

    void pickHeadImage() {
        // With storage permission, opens the selector for one image with the camera enabled; the
        // result comes back to onActivityResult under code 3000.
        if (CommonUtils.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ImageSelectorActivity_.newIntentBuilder(this).selectingCount(1).showCamera(true).startForResult(3000);
        } else {
            // On the first ask the permission is requested directly with code 1000. When a
            // rationale should be shown, an explanation dialog comes first and its OK requests it.
            if (!CommonUtils.shouldShowPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CommonUtils.requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
            } else {

                // Explanation dialog sized to two thirds of the screen width and one fifth of its
                // height; cancelling it requests nothing.
                MessageDialog.Builder builder =
                        new MessageDialog.Builder();

                builder.setCancelable(true)
                        .setContext(this)
                        .setMessage(getString(R.string.jurisdictionstatement))
                        .setTitle(getString(R.string.explian))
                        .setWidth(screenWidth * 2 / 3)
                        .setHeight(screenHeight / 5)
                        .setConfirmText(getString(R.string.message_ok))
                        .setListener(new MessageDialog.OnMessageListener() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                dialog.dismiss();
                                CommonUtils.requestPermission(PersonalActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                            }
                        });

                // 创建提示框
                MessageDialog messageDialog = builder.build();
                messageDialog.show();
            }
        }
    }

    /**
     * Creates the loading dialog once and reuses it afterwards; loadPersonal does not go through
     * here, so the dialog it shows is not stored in this field.
     */
    synchronized LoadingDialog getLoadingDialog(){
        if(loadingDialog == null){
            loadingDialog = this.showLoadingDialog(true);
        }

        return loadingDialog;
    }

    void loadPersonal() {
        this.showLoadingDialog(true).show();

        fetchPersonal();
    }

    /**
     * Stores the loaded profile in personalEntity and fills the page; a null profile still builds
     * the picker lists and the save button but leaves the inputs untouched.
     */
    void fetchPersonal() {
        personalEntity = userService.getPersonal();

        fillPersonal(personalEntity);
    }

    public void fillPersonal(PersonalEntity entity) {
        if (isDestroyed()) {
            return;
        }

        dismissDialog();

        sexItems = new ArrayList<>();

        KeyValueItem male = new KeyValueItem();
        male.Key = 0;
        male.Name = getString(R.string.boy);
        sexItems.add(male);

        KeyValueItem femal = new KeyValueItem();
        femal.Key = 1;
        femal.Name = getString(R.string.girl);
        sexItems.add(femal);

        maritalItems = new ArrayList<>();

        KeyValueItem marry = new KeyValueItem();
        marry.Key = 0;
        marry.Name = getString(R.string.married);
        maritalItems.add(marry);

        KeyValueItem unmarry = new KeyValueItem();
        unmarry.Name = getString(R.string.unmarried);
        unmarry.Key = 1;
        maritalItems.add(unmarry);

        titleView.setText(R.string.personal);

        // A new save button is added to rightContainer on each call of fillPersonal.
        TextView saveBtn = new TextView(this);
        saveBtn.setText(R.string.system_save);
        saveBtn.setTextColor(getColorValue(R.color.yellow_ff822c));
        saveBtn.setTextSize(18);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rightContainer.addView(saveBtn, params);

        if (entity != null) {
            if (!TextUtils.isEmpty(entity.HeadImageUrl)) {
                // Loads the remote head image with head_default as the placeholder and corners
                // rounded by headImageSize.
                imageLoader.loadImage(headImageView, entity.HeadImageUrl, R.mipmap.head_default, new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(headImageSize, 0)});
            }

            if (entity.NickName == null) {
                nicknameInput.setText(R.string.nosetting);
                nicknameInput.setSelection(getString(R.string.nosetting).length());
            } else {
                nicknameInput.setText(entity.NickName);
                nicknameInput.setSelection(entity.NickName.length());
            }

            // With no birthday the tag is today, so pickBirthDate opens on the current date while
            // the text shows the placeholder.
            if(TextUtils.isEmpty(entity.DateOfBirth)){
                birthdayInput.setText(R.string.nosetting);
                birthdayInput.setTag(new Date());
            }else{
                // The text shows the date as yyyy-MM-dd, and the tag holds the parsed Date for the
                // picker.
                birthdayInput.setText(CommonUtils.reformatDateString(entity.DateOfBirth, "yyyy-MM-dd"));
                birthdayInput.setTag(CommonUtils.parseDateTime(entity.DateOfBirth));
            }

            // Sex 0 maps to the girl item (Key 1) and 1 to the boy item (Key 0); any other value
            // leaves text and tag unset, so submitProfile sends no Sex.
            if (entity.Sex == 0) {
                sexInput.setText(R.string.girl);
                sexInput.setTag(femal);
            } else if (entity.Sex == 1) {
                sexInput.setText(R.string.boy);
                sexInput.setTag(male);
            }

            // IsMarried false selects unmarried, so the marital tag is set whenever an entity was
            // loaded.
            if (entity.IsMarried) {
                maritalStatusInput.setText(R.string.married);
                maritalStatusInput.setTag(marry);
            } else {
                maritalStatusInput.setText(R.string.unmarried);
                maritalStatusInput.setTag(unmarry);
            }
        }
    }

    /**
     * Preselects item.Key from the tag, or the first item when the tag is unset. fillPersonal sets
     * it only when an entity was loaded.
     */
    void pickMaritalStatus() {
        final KeyValueItem item = (KeyValueItem)maritalStatusInput.getTag();

        // 条件选择器
        com.bigkoo.pickerview.OptionsPickerView pvOptions = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the position in maritalItems; the chosen item becomes both text and
                // tag for submitProfile.
                KeyValueItem key = maritalItems.get(options1);
                maritalStatusInput.setText(key.Name);
                maritalStatusInput.setTag(key);
            }
        }).setSelectOptions(item == null ? 0 : item.Key)
                .build();
        // 设置选择数据
        pvOptions.setPicker(maritalItems);
        pvOptions.show();
    }

    /**
     * Reads the tag the same way as pickMaritalStatus.
     */
    void pickSex() {
        final KeyValueItem item = (KeyValueItem)sexInput.getTag();

        // 条件选择器
        com.bigkoo.pickerview.OptionsPickerView pvOptions = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes sexItems; the tag set here is what submitProfile converts with
                // 1 - Key.
                KeyValueItem key = sexItems.get(options1);
                sexInput.setText(key.Name);
                sexInput.setTag(key);
            }
        }).setSelectOptions(item == null ? 0 : item.Key)
                .build();
        // 设置选择数据
        pvOptions.setPicker(sexItems);
        pvOptions.show();
    }

    /**
     * Opens a year-month-day picker limited to dates up to now, starting from the Date tag if
     * there is one and from today otherwise. A picked date is written as formatted text and stored
     * as the tag.
     */
    void pickBirthDate(){
        Date date = null;

        if(birthdayInput.getTag() instanceof Date)
            date = (Date)birthdayInput.getTag();

        Calendar cal = Calendar.getInstance();

        if(date != null){
            cal.setTime(date);
        }

        // 时间选择器
        com.bigkoo.pickerview.TimePickerView pvTime = new com.bigkoo.pickerview.TimePickerView.Builder(this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String text = CommonUtils.formatDate(date);
                birthdayInput.setText(text);
                birthdayInput.setTag(date);
            }
        }).setType(new boolean[]{true, true, true, false, false ,false}).setRangDate(null, Calendar.getInstance()).build();
        pvTime.setDate(cal);

        pvTime.show();
    }

    /**
     * Head image picked on this page, kept until the page closes; saveProfile uploads it only when
     * it is non-null.
     */
    ImageCacheEntity headImageEntity = null;

    /**
     * An empty path keeps the previous headImageEntity. A non-empty path whose file is missing
     * clears it, since createHeadImage returns null. Either way showHeadImage runs, which also
     * dismisses the loading dialog.
     */
    void setHeadImagePath(String localImagePath) {
        if(!TextUtils.isEmpty(localImagePath)) {
            headImageEntity = createHeadImage(localImagePath);
        }

        showHeadImage(headImageEntity);
    }

    /**
     * Produces a 120x120 JPEG in the temp directory and a small drawable for display. The photo is
     * decoded at full size, rotated by its stored orientation degree, center-cropped to a square
     * of its shorter edge and scaled; a 4000x3000 photo is cropped to 3000x3000, then scaled to
     * 120x120. Each intermediate bitmap is recycled only when the next step returned a different
     * object, so a bitmap passed through unchanged is not freed while still in use.
     */
    private ImageCacheEntity createHeadImage(String localImagePath) {
        if (CommonUtils.fileExists(localImagePath)) {
            int rotation = bitmapUtils.readPictureDegree(localImagePath);

            Bitmap originalBitmap = bitmapUtils.decodeBitmap(localImagePath, 1);

            Bitmap correctBitmap = bitmapUtils.rotateBitmap(rotation, originalBitmap);

            if(!correctBitmap.equals(originalBitmap)){
                originalBitmap.recycle();
            }

            int minEdge = Math.min(correctBitmap.getWidth(), correctBitmap.getHeight());

            Bitmap croppedBitmap = bitmapUtils.centerCrop(correctBitmap, minEdge, minEdge);

            if(!croppedBitmap.equals(correctBitmap)){
                correctBitmap.recycle();
            }

            Bitmap outputBitmap = bitmapUtils.scaleBitmap(croppedBitmap,
                    120,
                    120);

            if(!outputBitmap.equals(croppedBitmap)){
                croppedBitmap.recycle();
            }

            // A random UUID name gives each pick its own file in the temp directory.
            String fileName = UUID.randomUUID().toString() + ".jpg";
            String cacheName = StoragePaths.tempDir + fileName;

            bitmapUtils.saveBitmap(outputBitmap, cacheName);

            if (!outputBitmap.isRecycled()) {
                outputBitmap.recycle();
            }

            Bitmap displayBitmap = null;

            // The saved file is decoded again with a sample size for a 30dp square, giving the
            // drawable shown in headImageView; imageId stays 0 until uploadHeadImage sets it.
            int expectedSize = (int)CommonUtils.dpToPx(this, 30);

            int inSampleSize = bitmapUtils.calculateSampleSize(cacheName, expectedSize, expectedSize);

            displayBitmap = bitmapUtils.decodeBitmap(cacheName, inSampleSize);

            ImageCacheEntity imageCacheEntity = new ImageCacheEntity();
            imageCacheEntity.uriPath = cacheName;
            imageCacheEntity.drawable = new BitmapDrawable(null, displayBitmap);
            imageCacheEntity.imageId = 0;

            return imageCacheEntity;
        }

        return null;
    }

    /**
     * Shows the newly picked image. The loading dialog is dismissed even when imageCacheEntity is
     * null, and this relies on loadingDialog having been created by getLoadingDialog.
     */
    void showHeadImage(ImageCacheEntity imageCacheEntity) {
        if (isDestroyed()) {
            return;
        }

        loadingDialog.dismiss();

        if (imageCacheEntity != null) {
            imageLoader.loadDrawableImage(headImageView, imageCacheEntity.drawable, -1, new Transformation[]{new jp.wasabeef.glide.transformations.RoundedCornersTransformation(headImageSize, 0)});
        }
    }
}
