/*
 * Text editing screen with a size menu, a bold toggle and a keyboard toggle over one EditText.
 * init sets the page name and cache key, then builds the views: a save label in the right
 * container, starting size and bold spans over the first 25 characters of the edit text, and three
 * size entries for the popup menu. The size popup is built on first use and then reused; choosing
 * "Large" rewrites the whole text at 18dp, while "Medium" and "Small" only close the menu. The
 * bold and keyboard buttons keep their on or off state in their view tag.
 */
package com.sylanex.app.mall.components.activities;

import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.BaseRecycleViewAdapter;
import com.sylanex.app.mall.components.adapters.WebviewMenuAdapter;
import com.sylanex.app.mall.components.extensions.SpaceItemDecoration;
import com.sylanex.app.mall.models.WebviewMenuModel;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesDetialActivity extends BaseActivity {
    FrameLayout rightContainer;

    FrameLayout leftContainer;

    RelativeLayout rootLayout;

    TextView tv_title;

    ImageView sizeButton;

    ImageView boldButton;

    ImageView picButton;

    ImageView keyboardButton;

    EditText contentEdit;


    /**
     * Built once in showSizeMenu and kept; null until the size button is first tapped.
     */
    PopupWindow sizePopup;

    /**
     * Styled copy of the editor text; it is rebuilt from plain text each time, so earlier spans
     * are dropped.
     */
    SpannableString spannableString;
    StringBuilder stringFor;
    WebviewMenuModel selectedMenu;

    /**
     * Entries for the size popup, filled by initViews and read when the popup is first built.
     */
    private List<WebviewMenuModel> menuData;

    void init(){
        pageName = "活动详情//未启用的Activity";
        cacheKey = "ActivitiesDetialActivity";

        initViews();
    }

    void initViews() {
        bindClickListener(leftContainer);
        setTextRes(tv_title, R.string.product_detail);

        TextView saveText = new TextView(this);
        saveText.setTextSize(15);
        saveText.setTextColor(getColorValue(R.color.yellow_ff822c));
        saveText.setText(R.string.system_save);
        saveText.setGravity(Gravity.CENTER);
        // Only a label is added here; no click handler is attached to it in this class.
        rightContainer.addView(saveText);

        //spannable string
        stringFor = new StringBuilder(contentEdit.getText().toString());
        // The spans below cover offsets 0 to 25, so the starting text must have at least 25
        // characters, or setSpan throws IndexOutOfBoundsException.
        spannableString = new SpannableString(stringFor);
        // First ten characters at 18dp, the next ten at 18dp in bold, then five at 14dp;
        // inclusive-inclusive spans also grow over text typed at their edges.
        spannableString.setSpan(new AbsoluteSizeSpan((int)CommonUtils.dpToPx(this, 18)), 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int)CommonUtils.dpToPx(this, 18)), 10, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan((int)CommonUtils.dpToPx(this, 14)), 20, 25, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 10, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        contentEdit.setText(spannableString);

        menuData = new ArrayList<WebviewMenuModel>();
        WebviewMenuModel sampleTab = new WebviewMenuModel();
        sampleTab.Key = "Large";
        // isEnabled is true only for the Small entry; how that is shown is up to
        // WebviewMenuAdapter.
        sampleTab.isEnabled = false;
        sampleTab.MenuName = R.string.party_activities_large;
        menuData.add(sampleTab);
        sampleTab = new WebviewMenuModel();
        sampleTab.Key = "Medium";
        sampleTab.isEnabled = false;
        sampleTab.MenuName = R.string.party_activities_medium;
        menuData.add(sampleTab);
        sampleTab = new WebviewMenuModel();
        sampleTab.Key = "Small";
        sampleTab.isEnabled = true;
        sampleTab.MenuName = R.string.party_activities_small;
        menuData.add(sampleTab);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        contentEdit.addTextChangedListener(textWatcher);
    }

    void onRootClick(){
        // A tap on the background closes the size popup only when it is showing.
        if(sizePopup != null && sizePopup.isShowing()){
            dismissPopup();
        }
    }

    void onSizeClick(){
        showSizeMenu();
    }

    void toggleBold(){
        // A null tag means off; each tap flips the tag and the gray background, and no span is
        // applied to the text here.
        if(boldButton.getTag() == null) {
            boldButton.setTag("bold");
            boldButton.setBackgroundColor(getResources().getColor(R.color.gray_CCCCCC));
        }else{
            boldButton.setTag(null);
            boldButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

    }

    void toggleKeyboard(){
        // Same tag toggle as bold, but it also shows or hides the soft keyboard for the editor.
        if(keyboardButton.getTag() == null) {
            keyboardButton.setTag("keyboard");
            keyboardButton.setBackgroundColor(getResources().getColor(R.color.gray_CCCCCC));
            showKeyboard(contentEdit, this);
        }else{
            keyboardButton.setTag(null);
            keyboardButton.setBackgroundColor(getResources().getColor(R.color.transparent));
            hideKeyboard(contentEdit, this);
        }
    }

    private void showPopupAnchored(){
        // Does nothing before the popup is built or while it is already open.
        if(sizePopup == null || sizePopup.isShowing()) return;

        // Anchored below the size button, shifted 15dp left and 10dp up.
        sizePopup.showAsDropDown(sizeButton, (int)CommonUtils.dpToPx(this, -15), (int)CommonUtils.dpToPx(this, -10));

    }

    private void dismissPopup(){
        if(sizePopup == null) return;

        sizePopup.dismiss();
    }

    void showSizeMenu(){
        // Built only on the first call; later calls reuse the same popup and adapter.
        if(sizePopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_popupwindow_richtext, null);


            RecyclerView valuesView = (RecyclerView)contentView.findViewById(R.id.recyclerView_richtext);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

            valuesView.setLayoutManager(layoutManager);
            final WebviewMenuAdapter adapter = new WebviewMenuAdapter(this, menuData);
            valuesView.setAdapter(adapter);
            adapter.setMenuStyle(1);
            adapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<WebviewMenuModel>() {
                @Override
                public void onItemClick(View view, int position, WebviewMenuModel item) {
                    adapter.selectMenu(item);
                    selectedMenu = item;

                    // Large applies 18dp over the whole current text; toString drops the earlier
                    // spans, bold included, and the cursor is moved to the end.
                    if(selectedMenu.Key.equals("Large")){
                        stringFor = new StringBuilder(contentEdit.getText().toString());
                        spannableString = new SpannableString(stringFor);
                        spannableString.setSpan(new AbsoluteSizeSpan((int)CommonUtils.dpToPx(ActivitiesDetialActivity.this, 18)), 0, stringFor.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        contentEdit.setText(spannableString);
                        contentEdit.setSelection(contentEdit.length());
                    }else if(selectedMenu.Key.equals("Medium")){
                    }else if(selectedMenu.Key.equals("Small")){
                    }
                    dismissPopup();
                }
            });

            RecyclerView.ItemDecoration spaceDecoration = new SpaceItemDecoration((int) CommonUtils.dpToPx(this, 5));

            valuesView.addItemDecoration(spaceDecoration);

            // Height grows with the entries: 3 entries at 35dp plus 20dp gives 125dp, with the
            // width fixed at 100dp; passing true makes the popup focusable.
            sizePopup = new PopupWindow(contentView, (int) CommonUtils.dpToPx(this, 100), (int)CommonUtils.dpToPx(this, menuData.size()*35 + 20), true);
            // Taps outside the popup close it.
            sizePopup.setOutsideTouchable(true);
        }

        showPopupAnchored();
    }
}
