/*
 * Edits one contact in a form of text fields; the form is filled from the server when contactId is
 * above zero and is otherwise empty for a new contact. initPage sets the title and calls
 * initViews. initViews builds the sex and certificate option lists, adds a Save button to the
 * right header area, seeds the oneself tag and loads the contact being edited. Pickers write
 * display text into the fields, and saving maps that text back to numeric codes before calling the
 * contact API. Save and delete both show a loading dialog and, on success, set RESULT_OK and
 * finish.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ContactBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.KeyValueItem;
import com.sylanex.app.mall.entities.account.ContactsEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContactDetailActivity extends BaseActivity {
    /**
     * Id of the contact being edited; 0 or less means a new contact, which hides delete and leaves
     * entity.Id unset on save.
     */
    int contactId;
    EditText edit_name;
    EditText edit_birthday;
    EditText edit_certificatesnumber;
    EditText edit_mobile;
    EditText edit_relationship;
    EditText edit_sex;
    EditText edit_certificatesType;
    LinearLayout layout_oneself;
    View indicator_notoneself;
    View indicator_oneself;
    FrameLayout layout_leftcontainer;
    FrameLayout layout_rightcontainer;
    TextView text_title;
    ImageView btn_delete;

    /**
     * The list order fixes the picker index; for example, index 0 is boy with Key 1.
     */
    List<KeyValueItem> sexOptions;
    List<KeyValueItem> certificatesTypeOptions;
    /**
     * Every delete dialog shown is kept here so onDestroy can dismiss any that are still open.
     */
    List<ResultDialog> dialogs = new ArrayList<ResultDialog>();


    ContactBusiness contactApi;

    void handleSaveResult(BaseEntity result) {
        // Returns early once the activity is destroyed, so a late response does not touch dialogs
        // or views or finish the activity again.
        if (isDestroyed()) return;
        dismissDialog();
        // A null result leaves the form open with the loading dialog dismissed and no message.
        if (result != null) {
            if (result.Result) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                showLongToast(result.Message);
            }
        }
    }

    void fillForm(ContactsEntity contact) {
        if (isDestroyed()) return;
        dismissDialog();
        if (contact != null) {
            edit_name.setText(contact.Name);
            // Birthday is reformatted to yyyy-MM-dd, the same shape the birthday picker writes.
            edit_birthday.setText(CommonUtils.reformatDateString(contact.Birthday, "yyyy-MM-dd"));
            edit_certificatesnumber.setText(contact.CertificatesNumber);
            edit_mobile.setText(contact.Mobile);
            edit_relationship.setText(contact.Relationship);
            // Sex 1 is boy and 0 is girl; any other value leaves the field as it was.
            if (contact.Sex == 0) {
                edit_sex.setText(com.sylanex.app.mall.R.string.girl);
            } else if (contact.Sex == 1) {
                edit_sex.setText(com.sylanex.app.mall.R.string.boy);
            }
            if (!contact.IsOneself) {
                indicator_oneself.setVisibility(View.INVISIBLE);
                indicator_notoneself.setVisibility(View.VISIBLE);
                layout_oneself.setBackgroundResource(com.sylanex.app.mall.R.drawable.shape_rect_fillgrayd7d7d7_bordernone_c13);
            } else {
                indicator_notoneself.setVisibility(View.INVISIBLE);
                indicator_oneself.setVisibility(View.VISIBLE);
                layout_oneself.setBackgroundResource(com.sylanex.app.mall.R.drawable.shape_rect_fillredf94563_bordernone_c13);
            }
            // Save and toggleOneself read this tag, so it must mirror the indicator state set just
            // above.
            layout_oneself.setTag(contact.IsOneself);
            // Types 1, 2 and 3 map to mainland identity, Hong Kong identity and military card; 0
            // or less leaves the type field empty.
            if (contact.CertificatesType > 0) {
                if (contact.CertificatesType == 1) {
                    edit_certificatesType.setText(com.sylanex.app.mall.R.string.mainland_identity);
                } else if (contact.CertificatesType == 2) {
                    edit_certificatesType.setText(com.sylanex.app.mall.R.string.hongkong_identity);
                } else if (contact.CertificatesType == 3) {
                    edit_certificatesType.setText(com.sylanex.app.mall.R.string.militray_card);
                }
                edit_certificatesnumber.setText(contact.CertificatesNumber);
            }
        }
    }

    void handleDeleteResult(BaseEntity result) {
        if (isDestroyed()) return;
        dismissDialog();
        // Unlike save, a failed delete shows no message; the loading dialog closes and the screen
        // stays open.
        if (result != null) {
            if (result.Result) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }


    void saveContact(ContactsEntity contacts) {
        // The loading dialog is shown before the request, and the result handler dismisses it.
        showLoadingDialog(true).show();
        submitContact(contacts);
    }

    void submitContact(ContactsEntity contacts) {
        BaseEntity result = contactApi.saveContact(contacts);
        handleSaveResult(result);
    }

    void loadContact(int id) {
        ContactsEntity contact = contactApi.getContact(id);
        fillForm(contact);
    }

    void deleteContact(int contactId) {
        showLoadingDialog(true).show();
        requestDelete(contactId);
    }

    void requestDelete(int id) {
        BaseEntity result = contactApi.deleteContact(id);
        handleDeleteResult(result);
    }

    @Override
    protected void onDestroy() {
        // Dismisses every tracked delete dialog before the activity goes away.
        if (dialogs != null && dialogs.size() > 0) {
            for (ResultDialog dialog : dialogs) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    void initPage() {
        pageName = "添加联系人";
        cacheKey = "AddContactActivty";
        bindClickListener(layout_leftcontainer);
        setTextRes(text_title, com.sylanex.app.mall.R.string.add_contact);
        initViews();
    }

    void initViews() {
        // These keys match the codes that fillForm reads and save writes: boy is 1 and girl is 0.
        sexOptions = new ArrayList<>();
        KeyValueItem boyItem = new KeyValueItem();
        boyItem.Key = 1;
        boyItem.Name = getString(R.string.boy);
        sexOptions.add(boyItem);
        KeyValueItem girlItem = new KeyValueItem();
        girlItem.Key = 0;
        girlItem.Name = getString(R.string.girl);
        sexOptions.add(girlItem);

        // Certificate keys use the same codes as fillForm: 1 mainland, 2 Hong Kong, 3 military.
        certificatesTypeOptions = new ArrayList<>();
        KeyValueItem mainlandItem = new KeyValueItem();
        mainlandItem.Key = 1;
        mainlandItem.Name = getString(R.string.mainland_identity);
        certificatesTypeOptions.add(mainlandItem);
        KeyValueItem hkItem = new KeyValueItem();
        hkItem.Key = 2;
        hkItem.Name = getString(R.string.hongkong_identity);
        certificatesTypeOptions.add(hkItem);
        KeyValueItem militaryItem = new KeyValueItem();
        militaryItem.Key = 3;
        militaryItem.Name = getString(R.string.militray_card);
        certificatesTypeOptions.add(militaryItem);

        // Save is a text view added at runtime and centered in the right header container.
        TextView saveText = new TextView(this);
        saveText.setText(R.string.system_save);
        saveText.setTextColor(getColorValue(R.color.yellow_ff822c));
        saveText.setTextSize(18);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout_rightcontainer.addView(saveText, params);

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsEntity entity = new ContactsEntity();
                String mobile = edit_mobile.getText().toString();
                // A blank name stops the save with a toast; every other field may be empty.
                if (TextUtils.isEmpty(edit_name.getText().toString())) {
                    showLongToastRes(R.string.contact_input_name);
                    return;
                } else {
                    entity.Name = edit_name.getText().toString();
                }
                entity.Birthday = edit_birthday.getText().toString();
                entity.CertificatesNumber = edit_certificatesnumber.getText().toString();
                entity.Relationship = edit_relationship.getText().toString();
                entity.Mobile = edit_mobile.getText().toString();
                // Id is set only for an existing contact, so a contactId of 0 sends the contact
                // without an Id.
                if (contactId > 0) {
                    entity.Id = contactId;
                }
                // Codes are recovered by comparing the field text with the localized strings; text
                // that matches none leaves CertificatesType unset.
                if (!TextUtils.isEmpty(edit_certificatesType.getText().toString())) {
                    if (edit_certificatesType.getText().toString().equals(getString(R.string.militray_card))) {
                        entity.CertificatesType = 3;
                    } else if (edit_certificatesType.getText().toString().equals(getString(R.string.hongkong_identity))) {
                        entity.CertificatesType = 2;
                    } else if (edit_certificatesType.getText().toString().equals(getString(R.string.mainland_identity))) {
                        entity.CertificatesType = 1;
                    }
                }
                if (!TextUtils.isEmpty(edit_sex.getText().toString())) {
                    if (edit_sex.getText().toString().equals(getString(R.string.boy))) {
                        entity.Sex = 1;
                    } else if (edit_sex.getText().toString().equals(getString(R.string.girl))) {
                        entity.Sex = 0;
                    }
                }
                // The cast needs a Boolean tag; initViews and fillForm set one before the user can
                // tap Save.
                if ((Boolean) layout_oneself.getTag()) {
                    entity.IsOneself = true;
                } else {
                    entity.IsOneself = false;
                }
                saveContact(entity);
            }
        });

        // Defaults to not oneself; this is set before loadContact so a loaded contact can
        // overwrite it.
        layout_oneself.setTag(false);

        // An existing contact is loaded into the form and can be deleted; a new one cannot.
        if (contactId > 0) {
            loadContact(contactId);
            btn_delete.setVisibility(View.VISIBLE);
        } else {
            btn_delete.setVisibility(View.GONE);
        }
    }

    void showDeleteDialog() {
        // Only an existing contact can be deleted. The dialog is a fifth of the screen height and
        // two thirds of its width, e.g. 720 px wide and 384 px tall on a 1080 by 1920 screen.
        if (contactId > 0) {
            ResultDialog dialog = new ResultDialog.Builder()
                    .setMessage(getString(R.string.isdeletecontacts))
                    .setContext(this)
                    .setHeight(screenHeight / 5)
                    .setWidth(screenWidth * 2 / 3)
                    .setCenterMessage(true)
                    .setShowNegative(true)
                    .setShowPositive(true)
                    .setNegativeText(getString(com.sylanex.app.mall.R.string.system_cancel))
                    .setPositiveText(getString(com.sylanex.app.mall.R.string.message_ok))
                    .setListener(new ResultDialog.OnResultListener() {
                        @Override
                        public void onPositive(ResultDialog dialog) {
                            // Starts the delete, then dismisses this dialog by matching it in the
                            // tracked list.
                            deleteContact(contactId);
                            if (dialogs != null && dialogs.size() > 0) {
                                for (ResultDialog dialog2 : dialogs) {
                                    if (dialog2.equals(dialog)) {
                                        dialog2.dismiss();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNegative(ResultDialog dialog) {
                            if (dialogs != null && dialogs.size() > 0) {
                                for (ResultDialog dialog2 : dialogs) {
                                    if (dialog2.equals(dialog)) {
                                        dialog2.dismiss();
                                    }
                                }
                            }
                        }
                    }).build();
            dialogs.add(dialog);
            dialog.show();
        }
    }

    void showSexPicker() {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the chosen row and indexes sexOptions; the tag keeps the item, but
                // save reads only the text.
                KeyValueItem item = sexOptions.get(options1);
                edit_sex.setText(item.Name);
                edit_sex.setTag(item);
            }
        }).build();
        pickerView.setPicker(sexOptions);
        pickerView.show();
    }

    void showCertificatePicker() {
        OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The row index selects from certificatesTypeOptions, whose order is mainland,
                // Hong Kong, military.
                KeyValueItem item = certificatesTypeOptions.get(options1);
                edit_certificatesType.setText(item.Name);
                edit_certificatesType.setTag(item);
            }
        }).build();
        pickerView.setPicker(certificatesTypeOptions);
        pickerView.show();
    }

    void showBirthdayPicker() {
        // Only the year, month and day columns are shown, the range ends at the current time so a
        // future birthday cannot be picked, and the picker opens on today.
        TimePickerView timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is formatted by CommonUtils.formatDate and written as field
                // text, which save sends unchanged.
                String timerStr = CommonUtils.formatDate(date);
                edit_birthday.setText(timerStr);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false}).setRangDate(null, Calendar.getInstance())
                .build();
        timePickerView.setDate(Calendar.getInstance());
        timePickerView.show();
    }

    void toggleOneself() {
        // Flips the Boolean tag and swaps the indicators and background to match: red with the
        // oneself indicator when true, gray with the other indicator when false.
        if (!(Boolean) layout_oneself.getTag()) {
            indicator_notoneself.setVisibility(View.INVISIBLE);
            indicator_oneself.setVisibility(View.VISIBLE);
            layout_oneself.setBackgroundResource(R.drawable.shape_rect_fillredf94563_bordernone_c13);
            layout_oneself.setTag(true);
        } else {
            indicator_oneself.setVisibility(View.INVISIBLE);
            indicator_notoneself.setVisibility(View.VISIBLE);
            layout_oneself.setBackgroundResource(R.drawable.shape_rect_fillgrayd7d7d7_bordernone_c13);
            layout_oneself.setTag(false);
        }
    }
}
