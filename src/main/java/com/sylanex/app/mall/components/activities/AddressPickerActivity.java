/*
 * Shows the user's saved addresses in a half-screen sheet and returns the chosen address id to the
 * caller. The caller passes an address group, the current address id and a bundle of cities.
 * setupViews builds the adapter from these and from the current city, then slides the sheet up.
 * Tapping an address finishes with RESULT_OK and an "AddressId" extra. The add button opens the
 * address editor for request 4000, and an OK result from it runs reloadAddresses, then
 * fetchAddresses, then showAddresses, on threads chosen by the subclass.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.AddressPickerAdapter;
import com.sylanex.app.mall.entities.CitiesModel;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;
import com.sylanex.app.mall.entities.account.AddressDetailGroupEntity;

import java.io.Serializable;
import java.util.List;

public class AddressPickerActivity extends BaseActivity {
    FrameLayout leftContainer;
    FrameLayout rightContainer;
    TextView titleView;
    AddressPickerAdapter addressAdapter;
    ListView addressListView;
    /**
     * Supplies the current city id, which marks the selection in the adapter and is compared with
     * the last address after a reload.
     */
    CityBusiness locationService;
    /**
     * Source of the refreshed address list after a new address is added.
     */
    AccountBusiness accountApi;
    LinearLayout layout_container;
    AddressDetailGroupEntity addressGroup;//传进来的地址
    /**
     * Cities received in the "cities" bundle; a tapped address that is not a schedule address is
     * only returned if its CityId is in this list.
     */
    List<CitiesModel> cities;
    int currentAddressId;//当前选择地址
    int cityId;//城市id
    boolean isCollage;//是否为拼单

    /**
     * Runs after the subclass has bound the views, so setupViews can use every view field.
     */
    void initPageInfo() {
        cacheKey = AddressPickerActivity.class.getSimpleName();
        pageName = "预约地址";
        setupViews();
    }

    void setupViews() {
        // The left slot is hidden and the right slot becomes a centered "add address" text button.
        leftContainer.setVisibility(View.GONE);
        TextView btnAddAddress = new TextView(this);
        btnAddAddress.setTextSize(15);
        btnAddAddress.setText(R.string.add_newaddress);
        btnAddAddress.setTextColor(getResources().getColor(R.color.yellow_ff822c));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        rightContainer.addView(btnAddAddress, params);
        titleView.setTextSize(15);
        titleView.setTextColor(getResources().getColor(R.color.gray_666666));
        setTextRes(titleView, R.string.bookaddress);
        // The whole right container is the tap target; request code 4000 is matched in
        // onActivityResult to trigger a reload.
        rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressDetailActivity_.builder(AddressPickerActivity.this).startForResult(4000);
            }
        });

        // The intent must carry a "cities" bundle and a "currentAddressId" extra, because the
        // bundle is read without a null check and the id is unboxed to an int.
        Bundle bundle = getIntent().getBundleExtra("cities");
        addressGroup = (AddressDetailGroupEntity) getIntent().getSerializableExtra("addressList");
        currentAddressId = (int) getIntent().getSerializableExtra("currentAddressId");
        cities = (List<CitiesModel>) bundle.getSerializable("cities");
        isCollage = getIntent().getBooleanExtra("iscollage", false);
        cityId = locationService.getCurrentCityId();
        // The adapter is only created when an address group was passed; without one the list stays
        // empty and the null check below skips the click listener.
        if (addressGroup != null) {
            addressAdapter = new AddressPickerAdapter(addressGroup.AddressItems, this);
            addressAdapter.setSelectedAddress(currentAddressId, cityId);
            addressAdapter.setCities(cities);
            // isCollage is passed on as the adapter's filter-by-city flag.
            addressAdapter.setFilterByCity(isCollage);
            addressListView.setAdapter(addressAdapter);
        }
        if (addressAdapter != null)
        addressAdapter.setOnAddressClickListener(new AddressPickerAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClick(AddressDetailEntity address, int position, boolean isScheduleAddress) {
                // Schedule addresses are returned at once. Other addresses are returned only when
                // their CityId matches a passed city; if none matches, nothing happens and the
                // sheet stays open.
                if (isScheduleAddress) {
                    Intent it = new Intent();
                    it.putExtra("AddressId", address.Id);
                    AddressPickerActivity.this.setResult(Activity.RESULT_OK, it);
                    AddressPickerActivity.this.finish();
                    AddressPickerActivity.this.overridePendingTransition(0, 0);
                } else {
                    if (null != cities && cities.size() > 0) {
                        for (CitiesModel city : cities) {
                            if (city.Id == address.CityId) {
                                Intent it = new Intent();
                                it.putExtra("AddressId", address.Id);
                                AddressPickerActivity.this.setResult(Activity.RESULT_OK, it);
                                AddressPickerActivity.this.finish();
                                AddressPickerActivity.this.overridePendingTransition(0, 0);
                            }
                        }
                    }
                }
            }
        });
        // The sheet takes half the screen, and the animation starts it one sheet-height lower and
        // slides it up in 500 ms; for example, a 1920 px screen gives a 960 px sheet that starts
        // 960 px down.
        int height = this.screenHeight / 2;
        layout_container.getLayoutParams().height = height;
        TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
        ta.setDuration(500);
        layout_container.startAnimation(ta);

    }

    /**
     * Finishes with no exit animation; the subclass calls this when the root view is tapped.
     */
    void closeActivity() {
        AddressPickerActivity.this.finish();
        AddressPickerActivity.this.overridePendingTransition(0, 0);
    }

    /**
     * Returns early if the activity is already destroyed. A null or empty list only dismisses the
     * loading dialog.
     */
    void showAddresses(List<AddressDetailEntity> add) {
        if (isDestroyed())
            return;
        dismissDialog();
        if (add != null && add.size() > 0) {
            // The new list is given the same selection, cities and filter flag as in setupViews,
            // so the sheet looks the same after a reload.
            addressAdapter.setItems(add);
            addressAdapter.setSelectedAddress(currentAddressId, cityId);
            addressAdapter.setCities(cities);
            addressAdapter.setFilterByCity(isCollage);
            addressAdapter.notifyDataSetChanged();
            // When the last address in the list belongs to the current city, the picker closes.
            // Unlike the tap path, which puts an int, this path puts a bundle holding the whole
            // list under "AddressId".
            if (add.get(add.size() - 1).CityId == cityId) {
                Bundle mbundle = new Bundle();
                mbundle.putSerializable("AddressId", (java.io.Serializable) add);
                Intent result = new Intent();
                result.putExtra("AddressId", mbundle);
                setResult(Activity.RESULT_OK, result);
                AddressPickerActivity.this.finish();
                AddressPickerActivity.this.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * The loading dialog shown here is dismissed by showAddresses once the list arrives.
     */
    void reloadAddresses() {
        showLoadingDialog(true).show();
        fetchAddresses();
    }

    /**
     * Fetches the list synchronously and passes it straight to showAddresses; the subclass runs
     * this off the UI thread.
     */
    void fetchAddresses() {
        showAddresses(accountApi.getAddressList());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 4000 (the add-address editor) is handled, and only an OK result triggers a
        // reload.
        switch (requestCode) {
            case 4000:
                if (resultCode == RESULT_OK) {
                    reloadAddresses();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the picker with the same instant transition as the other exits.
        super.onBackPressed();
        AddressPickerActivity.this.overridePendingTransition(0, 0);
    }

}
