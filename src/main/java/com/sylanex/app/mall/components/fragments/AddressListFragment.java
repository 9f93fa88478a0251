/*
 * Shows the user's delivery address list and lets them add, edit, delete or mark one address as
 * default. Each action calls addressService and passes the returned BaseEntity to handleResult or
 * handleDeleteResult. On success these call loadAddresses, which fetches the list and hands it to
 * showAddresses to rebuild the adapter and footers. Add and edit open AddressDetailActivity_ with
 * request code 2000, and onActivityResult reloads only for that code. The view and service fields
 * are assigned by AddressListFragment_, which also decides which thread each step runs on.
 */
package com.sylanex.app.mall.components.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.components.BaseFragment;
import com.sylanex.app.mall.components.activities.AddressDetailActivity_;
import com.sylanex.app.mall.components.adapters.AddressAdapter;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.components.views.ButtonView;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.List;

public class AddressListFragment extends BaseFragment {

    void openAddAddress() {
        // Uses the same request code 2000 as edit, so onActivityResult cannot tell an add from an
        // edit and reloads for either.
        AddressDetailActivity_.builder(getActivity()).startForResult(2000);
    }

    /**
     * Any other request code, or a result other than RESULT_OK, leaves the list as it is. A
     * successful add or edit reloads the list with the progress dialog shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2000) {
            if (Activity.RESULT_OK == resultCode) {
                loadAddressesWithProgress();
            }
        }
    }

    //设置默认地址请求------------------------------------------
    void setDefaultAddress(int id) {
        // Passes the service reply straight to handleResult. In AddressListFragment_ this request
        // runs on a background thread, and handleResult is posted back to the UI thread.
        handleResult(addressService.setDefaultAddress(id));
    }

    void handleResult(BaseEntity ret) {
        // A null reply does nothing: no toast and no reload. A failed reply shows its Message
        // text. A successful one reloads without the progress dialog, so the rows update in place.
        if (isInvalid()) {
            return;
        }
        if (ret != null) {
            if (ret.Result) {
                loadAddresses();
            } else {
                showLongToast(ret.Message);
            }
        }
    }

    //删除请求---------------------------------------------------------------
    void deleteAddress(int id) {
        handleDeleteResult(addressService.deleteAddress(id));
    }

    /**
     * Follows the same pattern as handleResult, but a success also shows the deleteyes string
     * before reloading.
     */
    void handleDeleteResult(BaseEntity ret) {
        if (isInvalid()) {
            return;
        }
        if (ret != null) {
            if (ret.Result) {
                showLongToastRes(R.string.deleteyes);
                loadAddresses();
            } else {
                showLongToast(ret.Message);
            }
        }
    }

    //地址列表-----------------------------------------------------
    List<AddressDetailEntity> addresses;

    /**
     * Rebuilds the list on every load, with a new AddressAdapter each time. Both footers are
     * removed first so that repeated loads never stack duplicates. Null or an empty list shows the
     * placeholder and attaches no action listener.
     */
    void showAddresses(List<AddressDetailEntity> items) {
        if (isInvalid()) {
            return;
        }
        // Ends the pull-to-refresh animation whether this load came from a pull, the first load or
        // a reload after an action. dismissDialog likewise closes the dialog opened by
        // loadAddressesWithProgress.
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeKey("AddressListFragment");
        dismissDialog();
        AddressAdapter adapter = new AddressAdapter(items, getActivity());
        addressListView.setAdapter(adapter);
        addressListView.removeFooterView(noAddressView);
        addressListView.removeFooterView(spacerView);
        if (items != null && items.size() > 0) {
            adapter.setOnAddressActionListener(new AddressAdapter.OnAddressActionListener() {
                @Override
                public void onSetDefault(int index, AddressDetailEntity item) {
                    // Tapping set-default on the address that is already the default sends no
                    // request.
                    if (item.IsDefault) {
                        return;
                    }
                    setDefaultAddress(item.Id);

                }

                @Override
                public void onEdit(int index, AddressDetailEntity item) {
                    // Passes the address Id with request code 2000, so a saved edit comes back
                    // through onActivityResult and triggers a reload.
                    AddressDetailActivity_.builder(activity).setAddressId(item.Id).startForResult(2000);
                }

                @Override
                public void onDelete(int index, final AddressDetailEntity item) {
                    // Asks for confirmation before deleting. The dialog is 1/5 of the screen
                    // height and 2/3 of its width, so a 1080 x 1920 screen gives 384 high by 720
                    // wide. Only the positive button calls deleteAddress with the captured item's
                    // Id, and both buttons dismiss the dialog.
                    new ResultDialog.Builder()
                            .setMessage(getString(R.string.isdelete_address))
                            .setContext(activity)
                            .setCancelable(true)
                            .setHeight(getScreenHeight() / 5)
                            .setWidth(getScreenWidth() * 2 / 3)
                            .setShowTitle(true)
                            .setShowPositive(true)
                            .setShowNegative(true)
                            .setNegativeText(getString(R.string.system_cancel))
                            .setTitle(getString(R.string.message_info))
                            .setPositiveText(getString(R.string.delete))
                            .setListener(new ResultDialog.OnResultListener() {
                                @Override
                                public void onPositive(ResultDialog dialog) {
                                    deleteAddress(item.Id);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegative(ResultDialog dialog) {
                                    dialog.dismiss();
                                }

                            }).build().show();
                }
            });
        } else {
            // In the empty case the placeholder goes in as a list footer, and the divider height
            // is set to 0.
            addressListView.addFooterView(noAddressView);
            addressListView.setDividerHeight(0);
        }
        // The spacer is added last, so it always sits below the placeholder when both are present.
        addressListView.addFooterView(spacerView);
    }

    @Override
    public void onSetup() {
        super.onSetup();

        // Both footer views are built once here and then added and removed by every showAddresses
        // call. The spacer is a transparent row 200 pixels tall.
        noAddressView = layoutInflater.inflate(R.layout.view_noaddress, null);
        spacerView = new View(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 200);
        spacerView.setLayoutParams(params);
        spacerView.setBackgroundResource(R.color.transparent);
        Button btnAdd = (Button) noAddressView.findViewById(R.id.button_text);
        // The placeholder's own button is hidden, though it still carries a listener that opens
        // the add screen with code 2000. Adding goes through addButton, whose click is wired in
        // AddressListFragment_.
        btnAdd.setVisibility(View.GONE);
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AddressDetailActivity_.builder(activity).startForResult(2000);
            }
        });
        addButton.setIconLayout(5, 10, 5, 10, 12, 12);
        addButton.setImageviewSrc(R.mipmap.icon_newbulit_empty);
        addButton.setTextSize(18);
        addButton.setSize(-1, 44);
        addButton.setlayoutBackground(R.drawable.shape_gradient_yellow_start_ffae800_endfdd000_radius_15);
        addButton.setTextcolor(activity.getColorValue(R.color.black_333333));
        addButton.setText(getString(R.string.saveaddress));
        // First load of the page, shown with the progress dialog.
        loadAddressesWithProgress();

    }

    /**
     * Shows the loading dialog before fetching; showAddresses dismisses it when the list arrives.
     */
    void loadAddressesWithProgress() {
        showLoadingDialog(true).show();
        loadAddresses();
    }

    /**
     * Keeps the fetched list in addresses and displays it. In AddressListFragment_ the fetch runs
     * off the UI thread and showAddresses is posted back to it.
     */
    void loadAddresses() {
        addresses = addressService.getAddressList();
        showAddresses(addresses);
    }

    ListView addressListView;

    ButtonView addButton;
    View noAddressView;
    View spacerView;

    AccountBusiness addressService;

    void onAddressClick() {
        openAddAddress();
    }

    PtrClassicFrameLayout refreshLayout;

    /**
     * Must run after refreshLayout is bound, because it installs the pull handler. A pull reloads
     * without the progress dialog, and showAddresses ends the pull animation.
     */
    void setupFragment() {
        this.cacheKey = "AddressListFragment";
        pageName = "收货地址列表";
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAddresses();
            }
        });

    }
}
