/*
 * Shows the coupons passed in by the caller and lets the user select one, redeem a code into a new
 * coupon or open a help page. It hands the list back as the activity result. The list arrives in
 * the "coupon" bundle of the launching Intent, and the same bundle may carry a "freeEntity" used
 * to fill redeem requests. The redeem and help-link calls block, and the subclass runs them off
 * the main thread; their show methods then run on it. setResultIntent is called on back press, on
 * the done action and when the back control is bound.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.CouponAdapter;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CheckoutFreeEntity;
import com.sylanex.app.mall.entities.account.CouponEntity;
import com.sylanex.app.mall.entities.account.RedeemCodeEntity;
import com.sylanex.app.mall.entities.content.ServiceAgreementLinkEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity {

    ListView couponList;

    Button exchangeButton;

    Button okButton;

    EditText redeemCodeInput;

    TextView titleView;

    FrameLayout leftContainer;

    FrameLayout rightContainer;

    ShoppingCartAsyncBusiness redeemRequester;

    AccountAsyncBusiness accountAsyncBusiness;

    CouponAdapter couponAdapter;

    CityBusinessSingleton cityProvider;

    /**
     * This list is shown by the adapter and returned in the result. It stays null when the caller
     * sent no coupons, until a redeem succeeds.
     */
    List<CouponEntity> coupons;

    View noCouponView;

    void submitRedeemCode(RedeemCodeEntity code) {
        // Calls the redeem service and passes its response straight to showRedeemResult.
        showRedeemResult(redeemRequester.redeemCode(code));
    }

    void showRedeemResult(BaseModel<CouponEntity> result) {

        // The response can arrive after the screen has closed, so in that case no dialog or view
        // is touched.
        if (isDestroyed()) {
            return;
        }
        dismissDialog();

        // The empty-list footer is removed before the outcome is known, so it is gone even when
        // the redeem fails.
        couponList.removeFooterView(noCouponView);

        if (result != null) {

            if (result.Result) {

                showCustomToast(getString(R.string.exchange_success));

                if (coupons != null) {
                    // A new coupon goes to index 0, ahead of the coupons passed in.
                    coupons.add(0,result.Data);
                } else {

                    // When no list was passed in, the first redeemed coupon starts a new one.
                    coupons = new ArrayList<CouponEntity>();
                    coupons.add(result.Data);
                }

                couponAdapter.setItems(coupons);
                redeemCodeInput.setText("");
                couponAdapter.notifyDataSetChanged();
            } else {
                // A failed redeem shows the server message and leaves the input text in place.
                showLongToast(result.Message);
            }
        }
    }

    void showHelpLink(ServiceAgreementLinkEntity entity) {

        if (isDestroyed()) {
            return;
        }

        // A null entity or an empty link does nothing; otherwise the link opens in a web view.
        if (entity != null && !TextUtils.isEmpty(entity.CouponHelpLink)) {

            WebViewActivity_.intentBuilder(this).url(entity.CouponHelpLink).start();
        }
    }
    //选中优惠券的时候
    void selectCoupon(int i) {
        couponAdapter.toggleSelection(i);
    }
    //重写返回键  点击了返回 关闭当前页面，加了优惠券
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, so the current list goes back to the
        // caller when the screen finishes.
        setResultIntent();
        super.onBackPressed();

    }

    //点击了返回 关闭当前页面，加了优惠券
    @Override
    protected void bindClickListener(View leftcontainer) {
        // The result is set as soon as the back control is bound, so the caller gets a result even
        // if the screen closes through that control.
        setResultIntent();
        super.bindClickListener(leftcontainer);
    }

    void setupPageInfo() {
        cacheKey = "CouponListActivity";
        pageName = "可用优惠券列表";

        setupViews();
    }

    void setupViews() {

        bindClickListener(leftContainer);

        setTextRes(titleView, R.string.available_coupon);

        TextView messageView = new TextView(this);
        messageView.setText(R.string.instructions);
        messageView.setTextSize(16);

        // Inflated without a parent; it is shown as a footer only when the caller sent no "coupon"
        // bundle.
        noCouponView = layoutInflater.inflate(R.layout.view_nocoupon, null);
        messageView.setTextColor(getColorValue(R.color.black_333333));

        // The label is centred in the right container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        rightContainer.addView(messageView, layoutParams);
        rightContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadHelpLink();
            }
        });

        // The adapter starts without items; setItems is called once a list is available.
        couponAdapter = new CouponAdapter(null, this);

        couponList.setAdapter(couponAdapter);

        View layout = createFooterView();
        couponList.removeFooterView(layout);

        couponList.removeFooterView(noCouponView);

        // A bundle whose list is empty or missing adds neither footer, so the list is simply
        // blank.
        Bundle couponExtras = getIntent().getBundleExtra("coupon");

        if (couponExtras != null) {
            coupons = (List<CouponEntity>) couponExtras.getSerializable("coupon");
            if (coupons != null && coupons.size() > 0) {
                couponAdapter.setItems(coupons);
                couponList.addFooterView(layout);
            }
        } else {
            couponList.addFooterView(noCouponView);
        }
    }

    View createFooterView() {
        View view = new View(this);
        // The height is overridden to 100 dp so the last coupon is not
        // pressed against the bottom edge.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        layoutParams.height = (int) CommonUtils.dpToPx(this, 100F);
        view.setLayoutParams(layoutParams);
        return view;
    }

    void loadHelpLink() {
        showHelpLink(accountAsyncBusiness.getServiceAgreement());
    }

    //点击了 完成
    void finishWithResult() {
        setResultIntent();
        finish();
    }

    void setResultIntent() {

        // The result is an Intent whose "button_ok" extra is a Bundle. Inside it, "button_ok"
        // holds the coupon list only when the list has at least one entry, so a null or empty list
        // returns the bundle without that key.
        Intent resultIntent = new Intent(this, CheckOutActivity_.class);

        Bundle bundle = new Bundle();

        if (coupons != null && coupons.size() > 0)
            bundle.putSerializable("button_ok", (Serializable) coupons);

        resultIntent.putExtra("button_ok", bundle);

        setResult(Activity.RESULT_OK, resultIntent);
    }

    void exchangeCode() {

        // Blank input sends nothing.
        if (!TextUtils.isEmpty(redeemCodeInput.getText().toString())) {

            RedeemCodeEntity redeemCode = new RedeemCodeEntity();

            int cityId;

            // The amount to pay online comes from the launching Intent and is 0 when absent.
            redeemCode.NeedPayOnLineAmount = getIntent().getFloatExtra("NeedPayOnLineAmount", 0);
            redeemCode.Code = redeemCodeInput.getText().toString();

            Bundle freeExtras = getIntent().getBundleExtra("coupon");

            CheckoutFreeEntity freeEntity = null;

            if (freeExtras != null) {
                freeEntity = (CheckoutFreeEntity) freeExtras.getSerializable("freeEntity");
            }

            // When the caller supplied a freeEntity, its SKU, quantity and city go into the
            // request. Otherwise only the current city is set, and SkuId and Quantity keep
            // whatever RedeemCodeEntity starts with.
            if (freeEntity != null) {

                redeemCode.SkuId = freeEntity.SkuId;
                redeemCode.Quantity = freeEntity.Quantity;
                cityId = freeEntity.CityId;

            } else {
                cityId = cityProvider.getCurrentCityId();
            }

            redeemCode.CityId = cityId;
            submitRedeemCode(redeemCode);
        }
    }
}
