/*
 * Presents a half-screen panel listing service addresses for checkout and returns the one tapped.
 * setupAddressList fills the list from groupEntity, marks its current selection, sizes the panel
 * and slides it up. finishWithAddress and closePicker end the screen with or without a result, and
 * these two exits and the back button all suppress the transition animation.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.CheckoutAddressAdapter;
import com.sylanex.app.mall.entities.account.CheckoutAddressEntity;
import com.sylanex.app.mall.entities.account.CheckoutAddressGroupEntity;

public class CheckOutServiceAddressActivity extends BaseActivity {

    LinearLayout layoutContainer;

    ListView addressList;

    int currentCityId;
    CityBusiness cityBusiness;
    CheckoutAddressAdapter addressAdapter;

    CheckoutAddressGroupEntity groupEntity;

    /**
     * Ends without calling setResult, so the caller receives the default cancelled result.
     */
    void closePicker() {
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Hands back the chosen entity under the "ServiceAddress" key with RESULT_OK.
     */
    void finishWithAddress(CheckoutAddressEntity entity) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ServiceAddress", entity);
        setResult(RESULT_OK, returnIntent);
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(0, 0);
    }

    void setupViews() {
        cacheKey = "CheckOutServiceAddressActivity";
        pageName = "预约服务地址";
        setupAddressList();
    }

    void setupAddressList() {

        // cityBusiness must already be set when the views are bound, since this runs from
        // setupViews.
        currentCityId = cityBusiness.getCurrentCityId();

        // With no group the list gets no adapter and stays empty, but the panel is still sized and
        // animated.
        if (groupEntity != null) {
            addressAdapter = new CheckoutAddressAdapter(groupEntity.Items, this);
            addressAdapter.setSelection(groupEntity.CurrentId, groupEntity.CurrentType);
            addressList.setAdapter(addressAdapter);
        }

        // The picker covers the lower half of the screen and slides up into place
        int displayHeight = screenHeight / 2;
        ViewGroup.LayoutParams layout = layoutContainer.getLayoutParams();
        layout.height = displayHeight;

        // Example: with screenHeight 1920 the panel is 960 high and starts 960 pixels below its
        // place, moving up to its final position over 500 ms.
        TranslateAnimation animMoveToTop = new TranslateAnimation(0, 0, (float)displayHeight, 0);
        animMoveToTop.setDuration(500);
        layoutContainer.startAnimation(animMoveToTop);
    }
}
