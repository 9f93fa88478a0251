/*
 * Shows the user's contacts in a pull-to-refresh ListView and opens the contact detail screen for
 * an existing contact or for a new one. onSetup builds the empty-state footer and a spacer footer,
 * styles the add button and starts refreshWithDialog. loadContacts fetches the list from
 * contactService and passes it to showContacts, which replaces the adapter data and rebuilds the
 * footers. Detail screens start with request code 1300, and a RESULT_OK under that code reloads
 * the list. initTitle runs once the views are bound; it names the page and sets up the adapter and
 * the refresh handler.
 */
package com.sylanex.app.mall.components.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ContactBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.ContactDetailActivity_;
import com.sylanex.app.mall.components.adapters.ContactListAdapter;
import com.sylanex.app.mall.components.views.ButtonView;
import com.sylanex.app.mall.entities.account.ContactListEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.List;

public class ContactListFragment extends BaseFragment{
    ContactBusiness contactService;
    ListView listView;
    PtrClassicFrameLayout refreshLayout;
    ButtonView addButton;


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // openContact, openAddContact and the empty-state text all use request code 1300, so any
        // of those screens finishing with RESULT_OK reloads the list. Any other result leaves the
        // list unchanged.
        if (requestCode==1300){
            if (resultCode== Activity.RESULT_OK){
                refreshWithDialog();
            }
        }
    }

    /**
     * Footer shown in place of rows when there are no contacts. Tapping its text opens the
     * add-contact screen.
     */
    View emptyView;
    View footerSpacer; // 底部空格视图

    /**
     * 点击打开联系人的详情页
     * @param  contact 联系人信息
     */
    void openContact(final ContactListEntity contact)
    {
        // A null item opens nothing. This is the case for a tap on a footer row, since footers
        // added without data return null from the list's adapter.
        if (contact != null) {
            ContactDetailActivity_.intentBuilder(activity).
                    withId(contact.Id).
                    startForResult(1300);
        }
    }

    ContactListAdapter adapter;
    int dividerHeight;

    /**
     * 展示联系人列表
     */
    void showContacts(final List<ContactListEntity> contacts) {
        // Returns before touching any view when isInvalid() reports that the fragment can no
        // longer be updated.
        if (isInvalid()) return;
        dismissDialog();
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeKey(getClass().getName());

        // Both footers are removed first so that repeated calls never stack duplicates; removing a
        // footer that is absent has no effect.
        listView.removeFooterView(emptyView);
        listView.removeFooterView(footerSpacer);

        // A null list and an empty list both take the else branch: the adapter is cleared,
        // emptyView is added and the divider is set to 0 so no line is drawn around the
        // placeholder.
        if (contacts != null && contacts.size() > 0) {
            adapter.setItems(contacts);
            // Restores the height captured in setupList, which an earlier empty result may have
            // set to 0.
            listView.setDividerHeight(dividerHeight);
        } else {
            adapter.setItems(null);
            listView.addFooterView(emptyView);
            listView.setDividerHeight(0);
        }

        // Added last so that the spacer always sits below emptyView when both are present.
        listView.addFooterView(footerSpacer);
    }

    /**
     * 动态设置标题
     */
    void initTitle() {
        cacheKey = "ContactListFragment";
        pageName = "联系人列表";

        // setupList needs listView and refreshLayout to be bound already. This holds because
        // initTitle is called after the view lookup.
        setupList();
    }

    /**
     * 设置列表控件
     */
    void setupList() {
        adapter = new ContactListAdapter(null, getActivity());
        listView.setAdapter(adapter);
        // Captured once from the layout so that showContacts can restore it after an empty result.
        dividerHeight = listView.getDividerHeight();

        // 下拉刷新列表事件
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull loads without the dialog, and showContacts stops the refresh animation
                // with refreshComplete.
                loadContacts();
            }
        });
    }

    /**
     * 加载联系人，带提示框
     */
    void refreshWithDialog() {
        // The dialog is dismissed in showContacts once the data arrives.
        showLoadingDialog(true).show();
        loadContacts();
    }

    /**
     * 加载联系人列表
     */
    void loadContacts() {
        // Blocking fetch. ContactListFragment_ runs this method on a background thread and moves
        // showContacts back to the UI thread.
        showContacts(contactService.getContactList());
    }

    /**
     * 新增一个联系人
     */
    void openAddContact(){
        ContactDetailActivity_.intentBuilder(getActivity()).startForResult(1300);
    }

    @Override
    public void onSetup() {
        super.onSetup();

        // Inflated with no parent so it can be added as a list footer. It is then given its own
        // params.
        emptyView = layoutInflater.inflate(R.layout.view_noorder, null);
        footerSpacer = new View(activity);
        // The spacer is full width and 200 pixels high.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 200);
        footerSpacer.setLayoutParams(params);
        footerSpacer.setBackgroundResource(R.color.transparent);

        // 设置emptyview.
        TextView tvText = (TextView) emptyView.findViewById(R.id.textview_text);
        tvText.setText(R.string.nocontact);
        tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the same add-contact screen as openAddContact.
                ContactDetailActivity_.intentBuilder(getActivity()).startForResult(1300);
            }
        });



        addButton.setIconLayout(5, 10, 5, 10, 12, 12);
        addButton.setImageviewSrc(R.mipmap.icon_newbulit_empty);
        addButton.setTextSize(18);
        addButton.setSize(-1, 44);
        addButton.setlayoutBackground(R.drawable.shape_gradient_yellow_start_ffae800_endfdd000_radius_15);
        addButton.setTextcolor(activity.getColorValue(R.color.black_333333));
        addButton.setText(getString(R.string.add_newcontract));

        // The first load runs at the end of setup, with the loading dialog visible.
        refreshWithDialog();
    }
}
