/*
 * Edits an album's invitation: its title, start time, address, cover image and a list of programme
 * entries shown under a header inside a RecyclerView. When not opened from an album, the existing
 * content is fetched on a worker thread and showInvitation fills the header fields. When opened
 * from an album, it starts with an empty programme list. Picking a cover goes through
 * onActivityResult, then processCoverImage (rotate, shrink, square-crop, save to a temp file),
 * then uploadCover and finishCoverUpdate, and coverCache carries the file and its server id
 * between them. Save builds a new content model from the fields, the cover id and the non-blank
 * programmes, posts it in the background, then opens either the album template screen or a signed
 * preview page.
 */
package com.sylanex.app.mall.components.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.InvitationBusiness;
import com.sylanex.app.mall.appsys.StoragePaths;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.InvitationEditAdapter;
import com.sylanex.app.mall.components.dialog.LoadingDialog;
import com.sylanex.app.mall.components.dialog.MessageDialog;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.FileUploadResultEntity;
import com.sylanex.app.mall.entities.ImageCacheEntity;
import com.sylanex.app.mall.entities.ImageSelectorEntity;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.entities.account.InvitationContentEntity;
import com.sylanex.app.mall.entities.account.InvitationProgrammesEntity;
import com.sylanex.app.mall.entities.account.SaveInvitationEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.FileUploader;
import com.sylanex.app.mall.utils.ImageLoader;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@EActivity
public class InvitationEditActivity extends BaseActivity {

    @ViewById(R.id.layout_toolbar)
    FrameLayout toolbarLayout;

    @ViewById(R.id.layout_right_menu)
    FrameLayout rightMenuLayout;

    @ViewById(R.id.recyclerview_invitation_programmes)
    RecyclerView programmesRecyclerView;

    /**
     * When true, the screen starts blank instead of loading content, and a successful save leads
     * to the album template screen instead of the preview page.
     */
    @Extra
    boolean fromAlbum;

    /**
     * Used both to fetch the existing invitation and as the AlbumId of the saved model.
     */
    @Extra
    int albumId;

    /**
     * The flow toggle icon's size in pixels, set in initViews to 16dp; for example, 48 px at
     * density 3.
     */
    int iconSize;
    RoundedCornersTransformation roundedTransform;
    /**
     * Created lazily by getProgressDialog when a cover is picked, and dismissed by
     * finishCoverUpdate or handleBaseResult.
     */
    LoadingDialog progressDialog;

    TextView titleView;

    InvitationEditAdapter programmesAdapter;
    View headerView;

    TextView flowTextView;
    TextView addressTextView;
    TextView titleTextView;
    TextView startTimeTextView;
    ImageView coverImageView;
    LinearLayout coverLayout;
    LinearLayout startTimeLayout;
    EditText addressEditText;
    EditText startTimeEditText;
    EditText titleEditText;

    LinearLayout addressLayout;
    View timeLine;
    View editLine;
    View addressLine;
    LinearLayout titleLayout;

    @Bean
    ImageLoader imageLoader;

    @Bean
    FileUploader fileUploader;

    @Bean
    BitmapUtils bitmapUtils;

    @Bean
    AccountBusiness urlBuilder;

    /**
     * Either the loaded invitation or an empty one created by refreshProgrammes. Its Programmes
     * list can be the same list object the adapter holds, so row edits and inserts change it
     * directly.
     */
    InvitationContentEntity content;
    /**
     * Set once showInvitation runs, even for a null result or a destroyed screen, so the delayed
     * loading dialog does not appear after loading has ended.
     */
    boolean invitationLoaded;
    /**
     * An imageId of 0 means the processed local file has not been uploaded yet, and a positive
     * value is the server resource id. Saving prefers this over content.CoverResourceId.
     */
    ImageCacheEntity coverCache;
    /**
     * Generic types are erased at runtime, so Gson needs this captured Type to parse the upload
     * response as BaseModel<FileUploadResultEntity>.
     */
    Type uploadResultType;

    @Bean
    InvitationBusiness invitationApi;

    @AfterViews
    void setPageInfo() {
        pageName = "基本信息";
        cacheKey = "InvitationEditActivity";

        initViews();
    }

    /**
     * Builds the save button, inflates and wires the header, sets up the list and chooses the load
     * path. The adapter must exist before refreshProgrammes and the final setProgrammeListener
     * call use it.
     */
    void initViews() {
        uploadResultType = new com.google.gson.reflect.TypeToken<BaseModel<FileUploadResultEntity>>() {
        }.getType();

        bindClickListener(toolbarLayout);

        setText(titleView, getString(R.string.essential_infirmation));

        // 保存按钮
        TextView saveButton = new TextView(this);
        saveButton.setText(getString(R.string.system_save));
        saveButton.setTextColor(getColorValue(R.color.yellow_ff822c));
        saveButton.setTextSize(15);
        iconSize = (int) CommonUtils.dpToPx(this, 16);
        saveButton.setGravity(Gravity.CENTER);
        // The save button is added to the toolbar's right menu; its click handler is attached
        // further down, once the adapter exists.
        rightMenuLayout.addView(saveButton);

        // 头部视图
        headerView = layoutInflater.inflate(R.layout.view_invitation_edit_headerview, null);

        imageLoader.setDrawableBounds(flowTextView, iconSize, iconSize, 2);

        // The header is inflated separately and reaches the screen only through the adapter, so
        // its views must be found on headerView and not on the activity.
        flowTextView = (TextView) headerView.findViewById(R.id.textview_activity_flow);
        addressTextView = (TextView) headerView.findViewById(R.id.textview_address);
        titleTextView = (TextView) headerView.findViewById(R.id.textview_invitation_title);
        startTimeTextView = (TextView) headerView.findViewById(R.id.textview_start_time);
        coverImageView = (ImageView) headerView.findViewById(R.id.imageview_cover);
        coverLayout = (LinearLayout) headerView.findViewById(R.id.layout_cover);
        startTimeLayout = (LinearLayout) headerView.findViewById(R.id.layout_start_time);
        titleLayout = (LinearLayout) headerView.findViewById(R.id.layout_invitation_title);
        addressLayout = (LinearLayout) headerView.findViewById(R.id.layout_address);
        addressEditText = (EditText) headerView.findViewById(R.id.edittext_address);
        startTimeEditText = (EditText) headerView.findViewById(R.id.edittext_start_time);
        titleEditText = (EditText) headerView.findViewById(R.id.edittext_invitation_title);
        editLine = headerView.findViewById(R.id.view_line_edit);
        addressLine = headerView.findViewById(R.id.view_line_address);
        timeLine = headerView.findViewById(R.id.view_line_time);


        // An alpha of 50 out of 255 leaves the label background about 20% opaque.
        flowTextView.getBackground().setAlpha(50);

        // The header was inflated with no parent, so it gets explicit params here to fill the row
        // width.
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerParams);

        // 开场时间
        TextTextChangedListener startTimeWatcher = new TextTextChangedListener(startTimeTextView);
        startTimeEditText.addTextChangedListener(startTimeWatcher);
        startTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden because the wheel picker replaces typing for this field.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(startTimeEditText.getWindowToken(), 0);
                }
                // The time divider is put into the disabled state while picking; every other
                // header interaction sets it back to enabled.
                timeLine.setEnabled(false);
                Calendar calendar = Calendar.getInstance();
                com.bigkoo.pickerview.TimePickerView pickerView = new com.bigkoo.pickerview.TimePickerView.Builder(InvitationEditActivity.this, new com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // This is the same pattern showInvitation uses when it reformats a loaded
                        // time, so loaded and picked values read alike.
                        String time = CommonUtils.formatDateWithPattern(date, "yyyy年MM月dd日 HH:mm");
                        startTimeEditText.setText(time);
                    }
                }).setCancelColor(getResources().getColor(R.color.gray_999999))
                        .setType(new boolean[]{true, true, true, true, true, false}) // "年", "月", "日", "时", "分", "秒"
                        .setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 100) // 设置年份的范围
                        .build();

                // The picker always opens at the current moment, not at the value already in the
                // field.
                Calendar nowCalendar = Calendar.getInstance();
                pickerView.setDate(nowCalendar);
                pickerView.show();
            }
        });

        // 标题栏
        TextTextChangedListener editWatcher = new TextTextChangedListener(titleTextView);
        titleEditText.addTextChangedListener(editWatcher);
        titleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                timeLine.setEnabled(true);
                // The title divider is disabled while the title has focus and enabled again when
                // focus leaves.
                editLine.setEnabled(hasFocus ? false : true);
            }
        });

        // 地址栏
        TextTextChangedListener addressWatcher = new TextTextChangedListener(addressTextView);
        addressEditText.addTextChangedListener(addressWatcher);
        addressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                timeLine.setEnabled(true);
                // The address divider follows the same focus rule as the title divider.
                addressLine.setEnabled(hasFocus ? false : true);
            }
        });

        coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeLine.setEnabled(true);
                // With storage permission granted, this opens the selector for one image with the
                // camera allowed; request code 3000 is handled in onActivityResult.
                if (CommonUtils.hasPermission(InvitationEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ImageSelectorActivity_.newIntentBuilder(InvitationEditActivity.this)
                            .showCamera(true).selectingCount(1).startForResult(3000);
                } else {
                    //先判断是否被检查
                    if (!CommonUtils.shouldShowPermissionRationale(InvitationEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        CommonUtils.requestPermission(InvitationEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                    } else {
                        MessageDialog.Builder builder = new MessageDialog.Builder();
                        builder.setCancelable(true).setContext(InvitationEditActivity.this).setMessage(getString(R.string.jurisdictionstatement)).setTitle(getString(R.string.explian))
                                .setWidth(screenWidth * 2 / 3).setHeight(screenHeight / 5).setConfirmText(getString(R.string.message_ok)).setListener(new MessageDialog.OnMessageListener() {
                            @Override
                            public void onConfirm(MessageDialog dialog) {
                                dialog.dismiss();
                                CommonUtils.requestPermission(InvitationEditActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000);
                            }
                        });
                        builder.build().show();
                    }
                }

            }
        });

        // Tapping the flow label toggles the programme list. When content has an empty Programmes
        // list, one blank programme is added first so that expanding shows an editable row.
        flowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timeLine.setEnabled(true);

                // 添加流程时候，防止为null
                if (content != null && content.Programmes != null ) {
                    if (content.Programmes.size() <= 0) {
                        InvitationProgrammesEntity programme = new InvitationProgrammesEntity();
                        content.Programmes.add(programme);
                    }
                }
                refreshProgrammes();
            }
        });

        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeLine.setEnabled(true);

            }
        });

        // A vertical list with a divider between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        programmesRecyclerView.setLayoutManager(layoutManager);
        programmesRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Non-album path: the tag "isvisibility" makes the refreshProgrammes call at the end of
        // showInvitation expand the list. Album path: the tag is still null here, so the call
        // below collapses the list and creates an empty content whose Programmes list becomes the
        // adapter's items.
        if (!fromAlbum) { // 不是从相册进入时，延迟显示加载对话框并加载邀请函内容

            showLoadingDelayed();
            programmesRecyclerView.setTag("isvisibility");
            programmesAdapter = new InvitationEditAdapter(this, null);
        } else {
            programmesAdapter = new InvitationEditAdapter(this, new ArrayList<InvitationProgrammesEntity>());

            refreshProgrammes();
        }

        programmesRecyclerView.setAdapter(programmesAdapter);
        programmesAdapter.setHeaderView(headerView);

        int cornerRadius = (int) CommonUtils.dpToPx(this, 5);
        // A 5dp corner radius with no margin, used for every cover loaded through imageLoader.
        roundedTransform = new RoundedCornersTransformation(cornerRadius, 0);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The model is built fresh from the fields, so content fields not copied here are
                // not sent.
                InvitationContentEntity model = new InvitationContentEntity();
                model.Address = addressEditText.getText().toString();
                model.BeginAt = startTimeEditText.getText().toString();
                model.AlbumId = albumId;

                /**
                 * 封面有新上传的图片时用新的resourceId，否则沿用原来的resourceId
                 */
                if (coverCache != null && coverCache.imageId > 0) {
                    model.CoverResourceId = coverCache.imageId;
                } else if (content != null && content.CoverResourceId > 0) {
                    model.CoverResourceId = content.CoverResourceId;
                }

                /**
                 * 过滤掉时间和内容都为空的流程，避免空对象填进去
                 */

                List<InvitationProgrammesEntity> programmesList = new ArrayList<InvitationProgrammesEntity>();
                // A row is kept if its time or its content is non-empty. For example, the trailing
                // blank row that showInvitation appends is left out.
                for (InvitationProgrammesEntity item : programmesAdapter.getItems()) {
                    if (!TextUtils.isEmpty(item.Time) || !TextUtils.isEmpty(item.Content)) {
                        programmesList.add(item);
                    }
                }

                model.Programmes = new ArrayList<>();
                model.Programmes = programmesList;

                // Name is only taken when non-empty, so an empty title leaves it unset and the
                // save is refused with a toast.
                if (!TextUtils.isEmpty(titleEditText.getText().toString())) {
                    model.Name = titleEditText.getText().toString();
                }

                if (!TextUtils.isEmpty(model.Name)) {
                    saveInvitation(model);
                } else {
                    showLongToastRes(R.string.please_enter_invitation_title);
                }
            }
        });

        setProgrammeListener();
    }

    /**
     * Toggles the programme list, using the RecyclerView tag as its state. A null or "" tag
     * collapses the list (the adapter gets an empty list) and stores "isvisibility". Any other tag
     * expands the list to content.Programmes and clears the tag back to "".
     */
    public void refreshProgrammes() {
        if (isDestroyed()) {
            return;
        }

        // 刷新adapter，根据tag判断是展开还是收起流程列表
        if (TextUtils.isEmpty((String) programmesRecyclerView.getTag())) {
            programmesRecyclerView.setTag("isvisibility");
            imageLoader.setDrawableWithBounds(flowTextView, iconSize, iconSize, 2, getDrawable(R.mipmap.btn_infor_pull));

            // When collapsing with no content yet, a new content is created and its own empty
            // Programmes list is given to the adapter. Later additions to content.Programmes
            // therefore appear in the adapter's list.
            if (programmesAdapter.getItems() == null || programmesAdapter.getItems().size() == 0) {
                if (content != null) {
                    programmesAdapter.setItems(new ArrayList<InvitationProgrammesEntity>());
                } else {
                    content = new InvitationContentEntity();
                    if (content.Programmes == null || content.Programmes.size() == 0) {
                        content.Programmes = new ArrayList<>();
                        programmesAdapter.setItems(content.Programmes);
                    }
                }
            } else {
                programmesAdapter.setItems(new ArrayList<InvitationProgrammesEntity>());
            }
        } else {

            imageLoader.setDrawableWithBounds(flowTextView, iconSize, iconSize, 2, getDrawable(R.mipmap.btn_infor_pulldown));
            programmesRecyclerView.setTag("");

            // On expand, at least one row is guaranteed. If content or its Programmes is null, the
            // adapter keeps its current items.
            if (content != null && content.Programmes != null) {
                if (content.Programmes.size() <= 0) {
                    InvitationProgrammesEntity programme = new InvitationProgrammesEntity();
                    content.Programmes.add(programme);
                }
                programmesAdapter.setItems(content.Programmes);
            }
        }
    }

    /**
     * Loading starts at once, and a one-shot 500 ms timer shows the dialog only if nothing has
     * arrived by then, so fast loads show no dialog. The timer cancels itself to end its thread.
     */
    void showLoadingDelayed() {
        final Timer timer = new Timer();
        //设置执行的定时器的参数
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                runOnUiThread(new Runnable() { // the dialog needs the UI thread, not the timer's
                    @Override
                    public void run() {
                        // The dialog is skipped once the screen is destroyed, once loading has
                        // finished, or once content exists.
                        if (!isDestroyed() && !invitationLoaded && content == null) showLoadingDialog(true).show();
                    }
                });
            }
        }, 500);

        loadInvitation();
    }

    /**
     * The network fetch runs on a worker thread and hands its result, possibly null, to the UI
     * thread.
     */
    @Background
    void loadInvitation() {
        InvitationContentEntity entity = invitationApi.getInvitationContent(albumId);
        showInvitation(entity);
    }

    @UiThread
    void showInvitation(InvitationContentEntity invitation) {
        // This is set before the destroyed check so the delayed dialog stays suppressed in every
        // outcome.
        invitationLoaded = true;
        if (isDestroyed()) {
            return;
        }
        dismissDialog();
        if (invitation == null) {
            return;
        }
        content = invitation;
        // Fields are only overwritten with non-empty server values, so user input already typed is
        // not replaced with blanks.
        if (!TextUtils.isEmpty(content.Name)) { // 标题不为空的时候，才去赋值。防止原来内容被替换成null
            titleEditText.setText(content.Name);
        }

        // A cover with a URL is loaded with rounded corners; otherwise the default album cover
        // resource is shown.
        if (content.CoverImage != null && !TextUtils.isEmpty(content.CoverImage.ImageUrl)) {
            imageLoader.loadImage(coverImageView, invitation.CoverImage.ImageUrl, R.mipmap.pic_loading1, new Transformation[]{roundedTransform});
        } else {
            imageLoader.loadResourceImage(coverImageView, R.mipmap.btn_album_cover, R.mipmap.pic_loading1, new Transformation[]{roundedTransform});
        }

        if (!TextUtils.isEmpty(content.BeginAt)) { // 开场时间不为空的时候，才进行时间格式处理。防止接口返回null时候，崩掉
            // The server time is converted to the picker's display pattern; an empty value is
            // skipped.
            String time = CommonUtils.reformatDateString(content.BeginAt, "yyyy年MM月dd日 HH:mm");
            startTimeEditText.setText(time);
        }

        if (!TextUtils.isEmpty(content.Address)) {
            addressEditText.setText(content.Address);
        }

        // A blank row is appended so there is always a place to add a step. With the tag set to
        // "isvisibility", the refreshProgrammes call below expands the list to show it. Example:
        // two loaded steps are displayed as three rows.
        if (content.Programmes != null && content.Programmes.size() > 0) {
            InvitationProgrammesEntity provider = new InvitationProgrammesEntity();
            content.Programmes.add(provider);
            programmesAdapter.setItems(content.Programmes);
            programmesRecyclerView.setTag("isvisibility");
        } else {
            // With no programmes loaded, the tag set in initViews is still "isvisibility", so
            // refreshProgrammes expands the list. It shows one blank row if Programmes is an empty
            // list, and leaves the list empty if Programmes is null.
            programmesAdapter.setItems(new ArrayList<InvitationProgrammesEntity>());
        }
        refreshProgrammes();
    }


    /**
     * 获取加载对话框，没有时先创建
     */
    synchronized LoadingDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = showLoadingDialog(true);
        }
        return progressDialog;
    }

    /**
     * Runs on a worker thread. Each bitmap step may return the same bitmap or a new one, and the
     * previous bitmap is recycled only when a new one came back, so the bitmap still in use is
     * never freed.
     */
    @Background
    void processCoverImage(String name) {
        if (CommonUtils.fileExists(name)) {
            int degree = bitmapUtils.readPictureDegree(name);

            // 按原始大小读取图片
            Bitmap srcBitmap = bitmapUtils.decodeBitmap(name, 1);

            // 旋转
            Bitmap rotateBitmap = bitmapUtils.rotateBitmap(degree, srcBitmap);
            if (!rotateBitmap.equals(srcBitmap)) {
                srcBitmap.recycle();
            }
            srcBitmap = rotateBitmap;

            // 处理过大的图片
            Bitmap procBitmap = bitmapUtils.compressBitmap(srcBitmap);
            if (!procBitmap.equals(srcBitmap)) {
                srcBitmap.recycle();
            }
            srcBitmap = procBitmap;

            // 裁剪图片
            int edge = Math.min(srcBitmap.getWidth(), srcBitmap.getHeight());
            Bitmap cutBitmap = bitmapUtils.centerCrop(srcBitmap, edge, edge);
            if (!cutBitmap.equals(srcBitmap)) {
                srcBitmap.recycle();
            }
            srcBitmap = cutBitmap;

            // 保存
            String uuid = UUID.randomUUID().toString();
            String filename = StoragePaths.tempDir + uuid + ".jpg";
            bitmapUtils.saveBitmap(srcBitmap, filename);

            // The full-size bitmap is freed after saving, and display uses a smaller decode of the
            // saved file.
            if (!srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }

            // 读取缩小的图片用于显示
            int sampleSize = bitmapUtils.calculateSampleSize(filename, coverImageView.getWidth(), coverImageView.getHeight());
            Bitmap tinyBitmap = bitmapUtils.decodeBitmap(filename, sampleSize);

            // 保存图片cache
            if (coverCache == null) {
                coverCache = new ImageCacheEntity();
            }
            // Resetting the id to 0 marks this new file as not uploaded, which is the condition
            // uploadCover checks.
            coverCache.imageId = 0;
            coverCache.uriPath = filename;

            Bitmap routBitmap = bitmapUtils.roundCorners(tinyBitmap, (int) CommonUtils.dpToPx(this, 5));

            coverCache.drawable = new BitmapDrawable(null, routBitmap);
        }

        // Both calls are dispatched to their own threads rather than run inline. finishCoverUpdate
        // can therefore run before the upload ends; if so, imageId is still 0 and the local
        // drawable is shown.
        uploadCover();
        finishCoverUpdate();
    }

    @Background
    void saveInvitation(InvitationContentEntity model) {
        BaseModel<SaveInvitationEntity> result = invitationApi.saveInvitationContent(model);
        handleSaveResult(result);
    }

    @UiThread
    void handleSaveResult(BaseModel<SaveInvitationEntity> result) {
        if (isDestroyed()) {
            return;
        }

        if (result != null) {
            if (result.Result) {
                setResult(RESULT_OK);
                if (fromAlbum) {
                    AlbumTemplateActivity_.createIntentBuilder(this).withSaveInvitationEntity(result.Data).withIsTemplate(fromAlbum).start();
                    overridePendingTransition(0, 0);
                    finish();
                } else {
                    openWebViewWithParams(result.Data.PreviewUrl, null, result.Data.PreviewUrl, getString(R.string.preview_invitation));
                }
            } else {
                showLongToast(result.Message);
            }
        }
    }

    /**
     * The signed URL is built on a worker thread, with the same URL used for sharing.
     */
    @Background
    void openWebViewWithParams(String url, HashMap<String, String> params, String shareUrl, String title) {
        openWebView(urlBuilder.buildSignedUrl(url, params), shareUrl, title);
    }

    /**
     * Opens the preview with a share menu and closes this screen; an empty URL leaves the screen
     * open.
     */
    @UiThread
    void openWebView(String url, String shareUrl, String title) {
        if (isDestroyed()) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity_.intentBuilder(this).rightContainerMode(4).showShareMenuItem(true).url(url).initialUrl(shareUrl).title(title).start();
            finish();
        }
    }

    /**
     * Uploads only a processed, not-yet-uploaded file and stores the returned SourceId. If there
     * is still no id afterwards, an error toast is shown through handleBaseResult. Exceptions are
     * printed and otherwise dropped.
     */
    @Background
    void uploadCover() {
        try {
            if (coverCache != null && coverCache.imageId == 0) {
                BaseModel<FileUploadResultEntity> result = (BaseModel<FileUploadResultEntity>) fileUploader.uploadFile(
                        com.sylanex.app.mall.appsys.AppConfig.serverUrl("https://api.file.example/resource/upload"), coverCache.uriPath, uploadResultType);

                if (result != null && result.Result && result.Data != null) {
                    coverCache.imageId = result.Data.SourceId;
                }
            }
            if (coverCache == null || coverCache.imageId == 0) {

                BaseEntity base = new BaseEntity();
                base.Result = false;
                base.Message = getString(R.string.case_upload_headerimage_error);
                handleBaseResult(base);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @UiThread
    void finishCoverUpdate() {
        // progressDialog was created in onActivityResult before processing started.
        progressDialog.dismiss();
        refreshCoverImage();
    }

    /**
     * A positive id loads the cover from the temp file path with rounded corners. An id of 0 shows
     * the drawable already rounded in processCoverImage.
     */
    void refreshCoverImage() {
        if (isDestroyed()) return;
        if (coverCache != null) {
            if (coverCache.imageId > 0) {
                imageLoader.loadImage(coverImageView, coverCache.uriPath, R.mipmap.pic_loading1, new Transformation[]{roundedTransform});
            } else {
                coverImageView.setImageDrawable(coverCache.drawable);
            }
        }
    }

    /**
     * Dismisses the progress dialog if one exists, and shows the message only for a failed result.
     */
    @UiThread
    void handleBaseResult(BaseEntity result) {
        if (isDestroyed()) {
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result != null && !result.Result) {
            showLongToast(result.Message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the cover selector (code 3000) are handled. The selector is limited to
        // one image, so only the first path is processed.
        if (requestCode == 3000 && resultCode == RESULT_OK && data != null) {

            ImageSelectorResultEntity images = (ImageSelectorResultEntity) data.getSerializableExtra("Images");
            if (images != null && images.Items != null) {
                List<String> files = new ArrayList();
                for (ImageSelectorEntity sub : images.Items) {
                    files.add(sub.path);
                }
                // The temp directory must exist before processCoverImage saves the cropped file
                // there.
                CommonUtils.createDirectory(StoragePaths.tempDir);

                getProgressDialog();

                progressDialog.setLoadingText(getString(R.string.system_processing));
                progressDialog.show();

                processCoverImage(files.get(0));

            }
        }
    }

    /**
     * 输入框内容变化时，有内容就显示对应的标签，否则隐藏
     */
    public class TextTextChangedListener implements TextWatcher {
        TextView textView;

        public TextTextChangedListener(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            if (!TextUtils.isEmpty(s.toString())) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString())) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Inserts and deletes use the position the adapter reports, change its list in place, and then
     * redraw the list.
     */
    public void setProgrammeListener() {
        programmesAdapter.actionListener = new InvitationEditAdapter.OnProgrammeActionListener() {
            @Override
            public void onAddClick(int position, InvitationProgrammesEntity getProgramme, List<InvitationProgrammesEntity> getProgrammesList) {


                // Inserts one blank row just after position. Example: for [A,B,C] and position 1,
                // the list becomes [A,B,new,C].
                for (int i = 0; i <= getProgrammesList.size(); i++) {
                    if (i == position) { // 如果循环i与view的位置相同，在该item后面插入，故i+1
                        InvitationProgrammesEntity programme = new InvitationProgrammesEntity();
                        getProgrammesList.add(i + 1, programme);
                    }
                }
                programmesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDeleteClick(int position, InvitationProgrammesEntity ssetProgramme, List<InvitationProgrammesEntity> setProgrammeList) {

                // Removes the row at position. For example, [A,B,C] at position 1 becomes [A,C]. A
                // single remaining row is kept, and a toast is shown instead.
                if (setProgrammeList.size() > 1) { // 只剩最后一条记录时不许删除
                    for (int i = 0; i < setProgrammeList.size(); i++) {
                        if (i == position) { // 如果循环i与view的位置相同，在该item删除
                            setProgrammeList.remove(i);
                        }
                    }
                    programmesAdapter.notifyDataSetChanged();
                } else {
                    showLongToastRes(R.string.the_last_one_not_delete);
                }
            }
        };
    }
}
