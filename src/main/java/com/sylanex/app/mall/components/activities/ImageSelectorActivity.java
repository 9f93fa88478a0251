/*
 * Picks up to selectingCount images from a four-column grid of images returned by imageFinder,
 * with an optional first cell that opens the camera. Selections made in ImageSelectorAdapter
 * update a counter on a done button added to the right side of the header. A successful camera
 * capture, the done button and the back button all finish with RESULT_OK, and the first two put an
 * ImageSelectorResultEntity under the Images extra. Dialogs shown when the limit is reached are
 * kept in selectedDialogs and dismissed in onDestroy.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.components.adapters.ImageSelectorAdapter;
import com.sylanex.app.mall.entities.ImageSelectorEntity;
import com.sylanex.app.mall.entities.ImageSelectorResultEntity;
import com.sylanex.app.mall.utils.BitmapUtils;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends BaseActivity
{

    /**
     * Maximum number of images that can be selected; ensureSelectingCount turns any value below 1
     * into 9.
     */
    int selectingCount;
    boolean showCamera;
    TextView titleView;
    FrameLayout rightContainer;
    FrameLayout leftContainer;
    RecyclerView recyclerView;
    TextView doneButton;
    /**
     * Supplies the grid's image list and must be assigned before setupViews runs;
     * ImageSelectorActivity_ sets it in its initComponents.
     */
    BitmapUtils imageFinder;
    /**
     * Every limit dialog shown, kept so that onDestroy can dismiss any that are still open.
     */
    List<ResultDialog> selectedDialogs;
    /**
     * Kept from onAddClick so that onActivityResult can read the path it carries.
     */
    Intent cameraIntent;

    public ImageSelectorActivity()
    {
        selectedDialogs = new ArrayList<>();
    }

    /**
     * The label is the done text followed by (selected/limit); for example, 2 selected with a
     * limit of 9 gives (2/9). Nothing happens until the button exists.
     */
    void updateSelectedCount(int i)
    {
        if (doneButton != null)
        {
            doneButton.setText(String.format("%s(%d/%d)", getString(R.string.system_done), i, selectingCount));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 3001 is the request code used in onAddClick. The photo path comes
        // from the stored cameraIntent, not from the returned data.
        if (resultCode == RESULT_OK && requestCode == 3001 && cameraIntent != null)
        {
            // The capture intent carries the path of the photo it was asked to write
            String filePath = cameraIntent.getStringExtra("FilePath");
            // Without a path, the screen stays open. The base onActivityResult runs in every case.
            if (!TextUtils.isEmpty(filePath))
            {
                // The photo is returned as a one-item selection, in the same shape the done button
                // uses.
                List<ImageSelectorEntity> items = new ArrayList<>();
                ImageSelectorEntity imageselectorentity = new ImageSelectorEntity();
                imageselectorentity.path = filePath;
                items.add(imageselectorentity);
                Intent result = new Intent();
                ImageSelectorResultEntity imageselectorresultentity = new ImageSelectorResultEntity();
                imageselectorresultentity.Items = items;
                result.putExtra("Images", imageselectorresultentity);
                setResult(RESULT_OK, result);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses every tracked dialog before the base onDestroy, so none outlives the activity.
        if (selectedDialogs != null)
        {
            for (ResultDialog resultdialog : selectedDialogs)
            {
                resultdialog.dismiss();
            }
            selectedDialogs.clear();
        }
        super.onDestroy();
    }

    void ensureSelectingCount()
    {
        // Example: an absent or 0 count becomes 9, while 3 stays 3.
        if (selectingCount < 1)
        {
            selectingCount = 9;
        }
    }

    void initTitle()
    {
        pageName = "\u56FE\u7247\u9009\u62E9\u5668";
        cacheKey = "ImageSelectorActivity";
        setupViews();
    }

    void setupViews()
    {
        setTextRes(titleView, R.string.photoalbum);
        // The done button is built in code and centred in rightContainer, not taken from the
        // layout.
        doneButton = new TextView(this);
        doneButton.setTextColor(getColorValue(R.color.yellow_ff822c));
        doneButton.setTextSize(15F);
        updateSelectedCount(0);
        android.widget.FrameLayout.LayoutParams layoutparams = new android.widget.FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER;
        rightContainer.addView(doneButton, layoutparams);
        List<ImageSelectorEntity> list = imageFinder.findImages(this);
        ImageSelectorEntity cameraEntry = new ImageSelectorEntity();
        if (showCamera)
        {
            // "-1" marks the grid cell that opens the camera
            cameraEntry.path = "-1";
            list.add(0, cameraEntry);
        }
        // Each cell is a quarter of the screen width to match the four spans, and the adapter is
        // given the selectingCount limit.
        final ImageSelectorAdapter adapter = new ImageSelectorAdapter(this, list, screenWidth / 4, selectingCount);
        // 4 spans, vertical, not reversed.
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridlayoutmanager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new ImageSelectorAdapter.OnImageSelectorListener() {

            @Override
            public void onAddClick()
            {
                // Without camera permission, it asks for the permission with request code 3000 and
                // does not open the camera in this call.
                if (CommonUtils.hasPermission(ImageSelectorActivity.this, "android.permission.CAMERA"))
                {
                    cameraIntent = CommonUtils.createCaptureIntent(ImageSelectorActivity.this);
                    startActivityForResult(cameraIntent, 3001);
                    return;
                } else
                {
                    CommonUtils.requestPermission(ImageSelectorActivity.this, "android.permission.CAMERA", 3000);
                    return;
                }
            }

            @Override
            public void onSelectionChanged(List<ImageSelectorEntity> list)
            {
                // A null list counts as zero selected.
                updateSelectedCount(list != null ? list.size() : 0);
            }

            @Override
            public void onMaxReached()
            {
                ResultDialog.Builder builder = new ResultDialog.Builder();
                // Only the negative button is shown. The dialog is a fifth of the screen height
                // and two thirds of its width; for example, a 1080-pixel-wide screen gives 720.
                builder.setShowPositive(false).setShowNegative(true).setContext(ImageSelectorActivity.this).setMessage(String.format(getString(R.string.selectedimage), String.valueOf(selectingCount))).setNegativeText(getString(R.string.getit)).setCenterMessage(true).setHeight(screenHeight / 5).setWidth((screenWidth * 2) / 3).setListener(new ResultDialog.OnResultListener() {

                    @Override
                    public void onPositive(ResultDialog resultdialog)
                    {
                        // Both callbacks dismiss the tracked dialog that matches the one passed
                        // in; it stays in selectedDialogs.
                        if (selectedDialogs != null && selectedDialogs.size() > 0)
                        {
                            for (ResultDialog resultdialog1 : selectedDialogs)
                            {
                                if (resultdialog1.equals(resultdialog))
                                {
                                    resultdialog1.dismiss();
                                }
                            }
                        }
                    }

                    @Override
                    public void onNegative(ResultDialog resultdialog)
                    {
                        if (selectedDialogs != null && selectedDialogs.size() > 0)
                        {
                            for (ResultDialog resultdialog1 : selectedDialogs)
                            {
                                if (resultdialog1.equals(resultdialog))
                                {
                                    resultdialog1.dismiss();
                                }
                            }
                        }
                    }

                }
);
                ResultDialog dialog = builder.build();
                selectedDialogs.add(dialog);
                dialog.show();
            }

        }
);
        doneButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // A null selection leaves the screen open; any non-null list, even an empty one,
                // finishes with it.
                List<ImageSelectorEntity> selected = adapter.getSelected();
                if (selected != null)
                {
                    Intent intent = new Intent();
                    ImageSelectorResultEntity imageselectorresultentity = new ImageSelectorResultEntity();
                    imageselectorresultentity.Items = selected;
                    intent.putExtra("Images", imageselectorresultentity);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        }
);
        leftContainer.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Back also reports RESULT_OK but with no data, so a caller has to check for the
                // Images extra.
                setResult(RESULT_OK);
                finish();
            }

        }
);
    }

}
