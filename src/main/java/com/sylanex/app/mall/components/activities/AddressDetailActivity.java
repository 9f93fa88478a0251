/*
 * Edits or creates one delivery address. It loads the region tree, fills the form from an existing
 * address, lets the user pick province, city and district in a three-level picker, then checks the
 * form and saves it. The calls run in the order setupTitleBar, showProgressAndLoad,
 * loadLocalRegions, showRegions, then loadAddress and showAddress, so the region lists are filled
 * before any address is matched against them. The chosen district id lives in the tag of
 * cityTextView: showAddress or the picker writes it and submitAddress reads it. A successful save
 * returns RESULT_OK and closes the screen.
 */
package com.sylanex.app.mall.components.activities;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.DeliveryAddressEntity;
import com.sylanex.app.mall.entities.content.RegionListEntity;
import com.sylanex.app.mall.utils.MemoryStore;

import java.util.ArrayList;
import java.util.List;

public class AddressDetailActivity extends BaseActivity {
    TextView titleView;

    FrameLayout leftContainer;

    FrameLayout rightContainer;

    EditText consigneeNameInput;

    EditText phoneInput;

    EditText detailAddressInput;

    /**
     * Its text shows the joined region names and its tag holds the selected district id;
     * submitAddress accepts the tag only when it is an Integer.
     */
    TextView cityTextView;

    AccountBusiness addressRepository;

    CityBusiness regionRepository;

    MemoryStore memoryStore;

    /**
     * Stays 0 unless an id is supplied; setupTitleBar treats any value above 0 as editing an
     * existing address, and the same value is sent as the Id of the saved entity.
     */
    int addressId;

    OptionsPickerView regionPicker;

    /**
     * These three lists run in parallel: cities.get(i) holds the cities of provinces.get(i), and
     * districts.get(i).get(j) holds the districts of that city, so the picker's three indexes
     * reach into all three lists at once.
     */
    List<RegionListEntity> provinces;
    List<List<RegionListEntity>> cities;
    List<List<List<RegionListEntity>>> districts;

    /**
     * Returns silently when the activity is already destroyed or the result is null; a failed
     * result only shows its Message and keeps the form open.
     */
    public void onSaveResult(BaseEntity result) {
        if(isDestroyed()) {
            return;
        }
        if(result != null && result.Result) {
            showLongToastRes(R.string.addressyes);

            // Lets a caller that started this screen for a result reload its own data before this
            // screen finishes.
            setResult(RESULT_OK);

            finish();
        } else if (result != null) {
            showLongToast(result.Message);
        }
    }

    void showAddress(DeliveryAddressEntity address) {
        if(isDestroyed()) {
            return;
        }
        // A null address, as for a new entry, leaves the form blank but still closes the loading
        // dialog.
        dismissDialog();

        if(address != null) {
            consigneeNameInput.setText(address.ConsigneeName);
            phoneInput.setText(address.ConsigneePhone);
            detailAddressInput.setText(address.StreetAddress);
            // The tag is set before any names are looked up, so the district id is kept even when
            // no name below matches.
            cityTextView.setTag(address.DistrictId);

            // Names are joined without separators in province, city, district order. For province
            // 5 named A, city 12 named B and district 30 named C the text becomes ABC. The builder
            // stays null when no province id matches, and TextUtils.isEmpty counts that null as
            // empty, so city and district names are then skipped.
            StringBuilder addressBuilder = null;
            for(RegionListEntity region : provinces) {
                if(region.id == address.ProvinceId) {
                    addressBuilder = new StringBuilder(region.name);
                }
            }
            for(List<RegionListEntity> items : cities) {
                for(RegionListEntity region : items) {
                    if(region.id == address.CityId && !TextUtils.isEmpty(addressBuilder)) {
                        addressBuilder.append(region.name);
                    }
                }
            }
            for(List<List<RegionListEntity>> g : districts) {
                for(List<RegionListEntity> items : g) {
                    for(RegionListEntity region : items) {
                        if(region.id == address.DistrictId && !TextUtils.isEmpty(addressBuilder)) {
                            addressBuilder.append(region.name);
                        }
                    }
                }
            }
            // When no province matched, the label keeps its previous text.
            if(addressBuilder != null && !TextUtils.isEmpty(addressBuilder.toString())) {
                cityTextView.setText(addressBuilder.toString());
            }
        }
    }

    /**
     * Works on the list from loadLocalRegions; a null or empty list leaves cities and districts
     * empty.
     */
    void showRegions(List<RegionListEntity> items) {
        if(isDestroyed()) {
            return;
        }
        dismissDialog();

        provinces = items;
        cities = new ArrayList<List<RegionListEntity>>();
        districts = new ArrayList<List<List<RegionListEntity>>>();

        if(items != null && items.size() > 0) {
            for(RegionListEntity province : items) {
                // Stores each province's own city list, not a copy.
                cities.add(province.items);
            }
            for(RegionListEntity province : items) {
                List<List<RegionListEntity>> group = new ArrayList<List<RegionListEntity>>();
                for(RegionListEntity city : province.items) {
                    // Each district list is copied into a new ArrayList, so districts shares no
                    // lists with the entities.
                    group.add(new ArrayList<RegionListEntity>(city.items));
                }
                districts.add(group);
            }
        }

        // Called only after the lists above are filled, because showAddress looks up names in
        // them.
        loadAddress();

        showRegionPicker(items, cities, districts);
    }

    /**
     * Saves the address and passes the repository result straight to
     * onSaveResult.
     */
    void saveAddress(DeliveryAddressEntity item) {
        // With the threaded subclass this runs off the UI thread, and onSaveResult is posted back
        // to the UI thread.
        onSaveResult(addressRepository.saveAddress(item));
    }
    /**
     * Builds a new picker on each call and replaces regionPicker. On confirm, the picker's indexes
     * go straight into the three lists, so those lists must have the nested shape set up in
     * showRegions.
     */
    void showRegionPicker(final List<RegionListEntity> provinces, final List<List<RegionListEntity>> cities, final List<List<List<RegionListEntity>>> districts) {
        regionPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                RegionListEntity province = provinces.get(options1);
                RegionListEntity city = cities.get(options1).get(options2);
                RegionListEntity district = districts.get(options1).get(options2).get(options3);
                cityTextView.setText(province.name + city.name + district.name);
                cityTextView.setTag(district.id);
            }
        })
                .setSubmitColor(getColorValue(R.color.green_00C200))
                .setCancelColor(getColorValue(R.color.gray_999999))
                .build();

        regionPicker.setPicker(provinces, cities, districts);
    }

    void initViews() {
        cacheKey = "AddressDetailActivity";
        pageName = "编辑收货地址";

        setupTitleBar();

        bindClickListener(leftContainer);
    }

    void setupTitleBar() {
        // An addressId above 0 means an existing address and gets the edit title; 0 or less gets
        // the add title.
        if (addressId > 0) {
            setTextRes(titleView, R.string.editAddress);
        } else {
            setTextRes(titleView, R.string.saveaddress);
        }

        final TextView saveBtn = new TextView(this);
        saveBtn.setText(R.string.system_save);
        saveBtn.setTextSize(16);
        saveBtn.setTextColor(getResources().getColor(R.color.yellow_ff822c));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // The save label is only a view; the tap is handled by the listener on rightContainer,
        // which leads to submitAddress.
        rightContainer.addView(saveBtn, lp);

        showProgressAndLoad();
    }

    /**
     * Opens the picker once showRegions has built it; before the regions load, taps do nothing.
     */
    void dismissRegionPicker() {
        if (regionPicker != null) {
            regionPicker.show();
        }
    }

    void showProgressAndLoad() {
        showLoadingDialog(true).show();

        loadLocalRegions();
    }

    void loadLocalRegions() {
        List<RegionListEntity> items = regionRepository.getRegions();

        showRegions(items);
    }

    /**
     * Fetches with whatever addressId holds, including 0 for a new address, and hands the result
     * to showAddress.
     */
    void loadAddress() {
        showAddress(addressRepository.getDeliveryAddress(addressId));
    }

    void onPickRegionClick() {
        submitAddress();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure: consignee name not empty,
     * phone exactly 11 characters, an Integer district in the tag, street not empty. For example,
     * a filled name with a 5-character phone shows system_phonelength whatever the other fields
     * hold. Only when every check passes is saveAddress called, and then no toast is shown.
     */
    void submitAddress() {
        DeliveryAddressEntity address = new DeliveryAddressEntity();
        address.Id = addressId;

        int errorMessageRes;
        if(consigneeNameInput.getText().length() > 0) {
            address.ConsigneeName = consigneeNameInput.getText().toString();
            String phone = phoneInput.getText().toString();
            if (phone.length() == 11) {
                address.ConsigneePhone = phone;
                // The tag is null until showAddress or the picker sets it.
                Object districtId = cityTextView.getTag();
                if (districtId != null && districtId instanceof Integer) {
                    address.DistrictId = (Integer) districtId;
                    if(detailAddressInput.getText().length() > 0) {
                        address.StreetAddress = detailAddressInput.getText().toString();
                        saveAddress(address);

                        return;
                    } else {
                        errorMessageRes = R.string.detailaddressno;
                    }
                } else {
                    errorMessageRes = R.string.regionno;
                }
            } else {
                errorMessageRes = R.string.system_phonelength;
            }
        } else {
            errorMessageRes = R.string.consigneenameno;
        }
        showLongToastRes(errorMessageRes);
    }
}
