/*
 * Lists the user's delivery addresses with pull-to-refresh and lets each row be set as default,
 * edited or deleted. loadAddresses fetches the list into addresses, and showAddresses builds a new
 * adapter; every successful default change or delete calls loadAddresses again. Adding and editing
 * open the detail screen with request code 2000, and a RESULT_OK reply for that code reloads the
 * list behind a loading dialog. When the list is empty, an empty-state footer with its own add
 * button is shown and no row action listener is attached.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.AddressAdapter;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Date;
import java.util.List;

public class AddressListActivity extends BaseActivity {
    ListView listView;

    FrameLayout leftContainer;

    FrameLayout rightContainer;

    TextView titleView;

    PtrClassicFrameLayout refreshLayout;

    ImageView addressImage;

    List<AddressDetailEntity> addresses;
    /**
     * Inflated in onSetup; initViews reads its button, so onSetup must run before initViews.
     */
    View emptyFooterView;

    AccountBusiness addressRepository;

    /**
     * A successful change reloads the list without a loading dialog; a null result is ignored.
     */
    void onDefaultResult(BaseEntity result) {
        if(isDestroyed()) {
            return;
        }
        if (result != null) {
            if (result.Result) {
                loadAddresses();
            } else {
                showLongToast(result.Message);
            }
        }
    }

    void showAddresses(List<AddressDetailEntity> items) {
        if(isDestroyed()) {
            return;
        }
        dismissDialog();
        // Ends the pull-to-refresh animation, whether the load came from a pull or from
        // showProgressAndLoad.
        refreshLayout.refreshComplete();
        refreshLayout.setLastUpdateTimeKey("AddressListActivity");

        final AddressAdapter adapter = new AddressAdapter(items, this);
        listView.setAdapter(adapter);

        // Removed first so that repeated loads never stack the footer; it is added back only while
        // the list is empty.
        listView.removeFooterView(emptyFooterView);
        if(items.size() > 0) {
            adapter.setOnAddressActionListener(new AddressAdapter.OnAddressActionListener() {
                @Override
                public void onSetDefault(int position, AddressDetailEntity item) {
                    // Tapping the current default does nothing, so no request is sent for it.
                    if (item.IsDefault) {
                        return;
                    }
                    setDefaultAddress(item.Id);
                }

                @Override
                public void onEdit(int position, AddressDetailEntity item) {
                    // Uses request code 2000, the code onActivityResult checks, so a saved edit
                    // reloads the list.
                    AddressDetailActivity_.builder(AddressListActivity.this).setAddressId(item.Id).startForResult(2000);
                }

                @Override
                public void onDelete(int position, AddressDetailEntity item) {
                    deleteAddressWithProgress(item.Id);
                }
            });
        } else {
            listView.addFooterView(emptyFooterView);
            listView.setDividerHeight(0);
        }
    }

    void onDeleteResult(BaseEntity result) {
        if(isDestroyed()) {
            return;
        }
        // Closes the dialog opened by deleteAddressWithProgress before the result is checked, so a
        // null result also clears it.
        dismissDialog();

        if(result != null) {
            if(result.Result) {
                showLongToastRes(R.string.deleteyes);

                loadAddresses();
            } else {
                showLongToast(result.Message);
            }
        }
    }

    void setDefaultAddress(int addressId) {
        onDefaultResult(addressRepository.setDefaultAddress(addressId));
    }

    @Override
    public void onSetup() {
        showProgressAndLoad();

        emptyFooterView = layoutInflater.inflate(R.layout.view_noaddress, null);
    }

    void deleteAddressWithProgress(int addressId) {
        showLoadingDialog(true).show();

        deleteAddress(addressId);
    }

    void deleteAddress(int addressId) {
        onDeleteResult(addressRepository.deleteAddress(addressId));
    }

    void initViews() {
        cacheKey = "AddressListActivity";
        pageName = "收货地址列表";

        bindClickListener(leftContainer);

        Button emptyFooterButton = (Button) emptyFooterView.findViewById(R.id.button_text);

        setTextRes(titleView, R.string.consigeeinfo);

        final TextView addBtn = new TextView(this);
        addBtn.setText(R.string.add);
        addBtn.setTextSize(16);
        addBtn.setTextColor(getColorValue(R.color.yellow_ff822c));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        rightContainer.addView(addBtn, lp);

        rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressDetailActivity_.builder(v.getContext()).startForResult(2000);
            }
        });

        emptyFooterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressDetailActivity_.builder(v.getContext()).startForResult(2000);
            }
        });

        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads without the loading dialog; showAddresses ends the refresh.
                loadAddresses();
            }
        });
    }

    void reloadAddresses() {
        loadAddresses();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled detail screen, leaves the list as it is.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            showProgressAndLoad();
        }
    }

    void showProgressAndLoad() {
        showLoadingDialog(true).show();

        loadAddresses();
    }

    void loadAddresses() {
        // Keeps the fetched list in addresses before showing it.
        addresses = addressRepository.getAddressList();

        showAddresses(addresses);
    }
}
