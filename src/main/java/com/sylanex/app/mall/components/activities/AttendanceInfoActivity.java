/*
 * Shows the attendance form for one guest: a name, a phone number and an attendance choice from a
 * fixed list of twelve options. fillForm calls slideView on the root layout and copies an existing
 * entry into the fields, and the picker stores the chosen option as the text view's tag.
 * collectFormEntity turns the fields and that tag into a new entity and passes it to
 * submitAttendance, whose result goes to handleSaveResult. A successful save sets RESULT_OK and
 * finishes; a failed one shows the returned message. loadUndeterminedOptions must run before the
 * picker opens, because the picker indexes that list.
 */
package com.sylanex.app.mall.components.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AlbumBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.UndeterminedModel;
import com.sylanex.app.mall.entities.account.AttendanceItemEntity;
import com.sylanex.app.mall.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 出席情况
 */
public class AttendanceInfoActivity extends BaseActivity
{
    //region  字段

    ImageView closeImage;
    ImageView arrowImage;
    EditText nameInput;
    EditText phoneInput;
    LinearLayout undeterminedLayout;
    LinearLayout rootLayout;
    TextView undeterminedText;
    Button saveButton;
    ImageLoader imageLoader;
    /**
     * Performs a blocking save call; submitAttendance calls it directly, so whoever calls
     * submitAttendance decides which thread it runs on.
     */
    AlbumBusiness attendanceService;

    /**
     * The entry being edited, read from the intent; when it is null, no Id is copied and the form
     * starts empty.
     */
    AttendanceItemEntity itemEntity;

    /**
     * Stays null until loadUndeterminedOptions runs; each picker position is an index into this
     * list.
     */
    List<UndeterminedModel> undeterminedOptions = null;
    //endregion

    void handleSaveResult(BaseModel result)
    {
        // The result can arrive after the screen is gone, in which case it is dropped; a null
        // result is also ignored, with no message shown.
        if (this.isDestroyed()) return;

        if (result != null)
        {
            if (result.Result) {
                // The caller sees RESULT_OK only after a successful save; on failure the form
                // stays open so the user can try again.
                setResult(RESULT_OK);
                finish();
            } else {
                showLongToast(result.Message);
            }
        }
    }

    void submitAttendance(AttendanceItemEntity entity)
    {
        // This waits for the service reply, so it must stay off the main thread; the subclass runs
        // it inside a background task.
        BaseModel result = attendanceService.saveAttendanceItem(entity);
        handleSaveResult(result);
    }

    @Override
    public void onBackPressed() {
        // Zero animation resources turn off the window transition when leaving.
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }

    void setupToolbar()
    {
        this.cacheKey = "AttendanceInfoActivity";
        this.pageName = "出席情况内容";

        fillForm();
    }

    /**
     * 加载出席情况选择器数据
     */
    void loadUndeterminedOptions()
    {
        // Ids 1 and 2 have count 0, and ids 3 to 12 have counts 1 to 10, so for attending options
        // id equals count plus 2; for example, picker index 4 gives id 5 with count 3.
        undeterminedOptions = new ArrayList<UndeterminedModel>();
        UndeterminedModel model = new UndeterminedModel();
        model.id = 1;
        model.undetermined = "有事缺席";
        model.count = 0;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 2;
        model.undetermined = "待定";
        model.count = 0;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 3;
        model.undetermined = "出席1人";
        model.count = 1;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 4;
        model.undetermined = "出席2人";
        model.count = 2;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 5;
        model.undetermined = "出席3人";
        model.count = 3;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 6;
        model.undetermined = "出席4人";
        model.count = 4;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 7;
        model.undetermined = "出席5人";
        model.count = 5;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 8;
        model.undetermined = "出席6人";
        model.count = 6;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 9;
        model.undetermined = "出席7人";
        model.count = 7;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 10;
        model.undetermined = "出席8人";
        model.count = 8;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 11;
        model.undetermined = "出席9人";
        model.count = 9;
        undeterminedOptions.add(model);

        model = new UndeterminedModel();
        model.id = 12;
        model.undetermined = "出席10人";
        model.count = 10;
        undeterminedOptions.add(model);
    }

    /**
     * 填充表单
     */
    void fillForm()
    {
        slideView(true, rootLayout);

        if (itemEntity != null) {
            // An empty stored value leaves the field as it is instead of clearing it.
            if (!TextUtils.isEmpty(itemEntity.FrendName)) {
                nameInput.setText(itemEntity.FrendName);
            }
            if (!TextUtils.isEmpty(itemEntity.FrendMobile)) {
                phoneInput.setText(itemEntity.FrendMobile);
            }

            // Type 1 appends the count and 人 to the description, so a count of 2 shows the
            // description followed by 2人; other types show the description alone.
            if (itemEntity.AttendType == 1) {
                undeterminedText.setText(itemEntity.AttendTypeDesc + itemEntity.AttendCount + "人");
            } else {
                undeterminedText.setText(itemEntity.AttendTypeDesc);
            }
        }
    }

    /**
     * 收集表单实体
     */
    void collectFormEntity()
    {
        // A fresh entity is built each time; only Id is copied from the edited entry, and its type
        // and count are copied only when nothing was picked.
        AttendanceItemEntity entity = new AttendanceItemEntity();
        if (itemEntity != null) {
            entity.Id = itemEntity.Id;
        }
        // Name and phone are sent exactly as typed, including empty strings.
        entity.FrendMobile = phoneInput.getText().toString();
        entity.FrendName = nameInput.getText().toString();
        // The tag exists only after the picker has been used. A count above 0 gives type 1, id 1
        // gives type 3 and id 2 gives type 2; for example, id 6 gives type 1 with AttendCount 4.
        if (undeterminedText.getTag() != null) {
            UndeterminedModel model = (UndeterminedModel) undeterminedText.getTag();
            if (model.count <= 0) {
                if (model.id == 1) {
                    entity.AttendType = 3;
                } else if (model.id == 2) {
                    entity.AttendType = 2;
                }
            } else {
                entity.AttendType = 1;
            }
            entity.AttendCount = model.count;
        } else if (itemEntity != null) {
            entity.AttendCount = itemEntity.AttendCount;
            entity.AttendType = itemEntity.AttendType;
        }

        submitAttendance(entity);
    }

    /**
     * 关闭
     */
    void dismiss()
    {
        // Passes false to slideView for the root layout and turns off the window transition, the
        // same way as on back press.
        slideView(false, rootLayout);
        overridePendingTransition(0, 0);
    }

    /**
     * 展示出席情况
     */
    void showUndeterminedPicker()
    {
        // The layout tag switches between empty and arrow_up on each tap and swaps the arrow
        // drawable; a new picker is built on every call.
        if (TextUtils.isEmpty((String)undeterminedLayout.getTag()))
        {
            undeterminedLayout.setTag("arrow_up");
            arrowImage.setBackground(getResources().getDrawable(R.mipmap.arrow_down));
        }
        else
        {
            undeterminedLayout.setTag("");
            arrowImage.setBackground(getResources().getDrawable(R.mipmap.arrow_up));
        }

        OptionsPickerView pickerView = new OptionsPickerView.Builder(this , new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2,
                                  int options3, View v) {
                // options1 is the list index, so undeterminedOptions must already be loaded; only
                // the first wheel is read.
                UndeterminedModel model = undeterminedOptions.get(options1);
                if (model != null) {
                    undeterminedText.setText(model.undetermined);
                    // collectFormEntity reads this tag to set the attendance type and count.
                    undeterminedText.setTag(model);
                }
            }
        }).setCancelColor(getResources().getColor(R.color.gray_999999))
                .setBackgroundId(getResources().getColor(R.color.transparent)).build();
        pickerView.setPicker(undeterminedOptions);
        pickerView.show();
    }
}
