/*
 * Runs the order checkout screen. It loads a checkout summary for the current city, or for a
 * single fast-service or group-buy item when freeEntity is set. It then renders the three product
 * groups, the delivery address and the price lines, and turns the user's choices into an
 * OrderRequestEntity. Loading follows a fixed chain: setupViews, then loadCheckout on the UI
 * thread, then requestCheckoutData in the background, then showCheckoutResult back on the UI
 * thread, which either calls renderOrder or shows an error dialog that closes the screen.
 * checkoutModel is the shared state: deduction replies, coupon results and the service date and
 * address pickers all write into its Data, and each deduction reply re-runs showCheckoutResult so
 * every amount is redrawn. The address choice is kept in step across selectedAddressId,
 * selectedAddress and addressList by loadDefaultAddress, selectAddress and the results handled in
 * onActivityResult.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.OrderBusiness;
import com.sylanex.app.mall.api.ShoppingCartBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.CheckoutImageAdapter;
import com.sylanex.app.mall.components.adapters.CheckoutPlaceAdapter;
import com.sylanex.app.mall.components.dialog.MessageDialog;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.CitiesModel;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;
import com.sylanex.app.mall.entities.account.AddressDetailGroupEntity;
import com.sylanex.app.mall.entities.account.CheckoutAddressEntity;
import com.sylanex.app.mall.entities.account.CheckoutAddressGroupEntity;
import com.sylanex.app.mall.entities.account.CheckoutEntity;
import com.sylanex.app.mall.entities.account.CheckoutFreeEntity;
import com.sylanex.app.mall.entities.account.CheckoutItemEntity;
import com.sylanex.app.mall.entities.account.CheckoutItemGroupEntity;
import com.sylanex.app.mall.entities.account.CouponEntity;
import com.sylanex.app.mall.entities.account.DedutionInfoEntity;
import com.sylanex.app.mall.entities.account.OrderPlaceRequestEntity;
import com.sylanex.app.mall.entities.account.OrderRequestEntity;
import com.sylanex.app.mall.entities.account.OrderResponseEntity;
import com.sylanex.app.mall.entities.account.OrderServiceRequestEntity;
import com.sylanex.app.mall.entities.account.ShoppingDeductibleEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 订单结算.
 */
@EActivity(R.layout.activity_checkout)
public class CheckOutActivity extends BaseActivity {
    /**
     * 默认item最小高度.
     */
    private static final float ITEM_MIN_HEIGHT = 150.0f;

    /**
     * 子标题.
     */
    @ViewById(R.id.title_text)
    TextView titleText;

    /**
     * 切换地址按钮.
     */
    @ViewById(R.id.address_frame)
    LinearLayout addressFrame;

    /**
     * 没有地址时显示的区域.
     */
    @ViewById(R.id.no_address_frame)
    FrameLayout noAddressFrame;

    /**
     * 收货人.
     */
    @ViewById(R.id.consignee_text)
    TextView contactsText;

    /**
     * 手机号码.
     */
    @ViewById(R.id.commit_phone_text)
    TextView consigneePhoneText;

    /**
     * 收货地址.
     */
    @ViewById(R.id.address_text)
    TextView streetText;
    TextView integralText;
    TextView shippingText;

    /**
     * 到场服务item的容器.
     */
    @ViewById(R.id.place_products_layout)
    LinearLayout placeProductsLayout;

    /**
     * 具体服务类别行.
     */
    @ViewById(R.id.place_products_row)
    LinearLayout placeProductsRow;

    /**
     * 到场服务的分类.
     */
    @ViewById(R.id.place_category_text)
    TextView placeCategoryText;

    /**
     * 到场服务的数量统计.
     */
    @ViewById(R.id.place_count_text)
    TextView placeCountText;

    /**
     * 到场服务item列表.
     */
    @ViewById(R.id.product_list)
    ListView productList;

    /**
     * 固定服务item容器.
     */
    @ViewById(R.id.services_layout)
    LinearLayout servicesLayout;

    /**
     * 具体服务类别行.
     */
    @ViewById(R.id.service_row)
    LinearLayout serviceRow;

    /**
     * 服务分类.
     */
    @ViewById(R.id.service_category_text)
    TextView serviceCategoryText;

    /**
     * 服务数量统计.
     */
    @ViewById(R.id.service_count_text)
    TextView serviceCountText;

    /**
     * 服务时间.
     */
    @ViewById(R.id.servicedate_text)
    TextView serviceDateText;

    /**
     * 服务地址.
     */
    @ViewById(R.id.servicedate_address_text)
    TextView serviceAddressText;

    /**
     * 服务时间选择容器.
     */
    @ViewById(R.id.servicedate_layout)
    LinearLayout serviceDateLayout;

    /**
     * 服务地址选择容器.
     */
    @ViewById(R.id.servicedate_address_layout)
    LinearLayout serviceAddressLayout;

    /**
     * 普通服务item容器.
     */
    @ViewById(R.id.normal_services_layout)
    LinearLayout normalProductsLayout;

    /**
     * 具体服务类别行.
     */
    @ViewById(R.id.normal_products_row)
    LinearLayout normalProductsRow;

    /**
     * 普通服务分类.
     */
    @ViewById(R.id.normal_category_text)
    TextView normalCategoryText;

    /**
     * 普通服务数量统计.
     */
    @ViewById(R.id.normal_count_text)
    TextView normalCountText;

    /**
     * 备注.
     */
    @ViewById(R.id.commit_edit)
    EditText remarksEdit;

    @ViewById(R.id.loading_frame)
    FrameLayout loadingFrame;
    /**
     * 服务图片加载容器.
     */
    @ViewById(R.id.service_recycler)
    RecyclerView serviceRecycler;

    /**
     * 设备预览 服务.
     */
    CheckoutImageAdapter serviceAdapter;

    /**
     * 普通服务图片加载容器.
     */
    @ViewById(R.id.normal_recycler)
    RecyclerView normalRecycler;

    /**
     * 设备预览 普通.
     */
    CheckoutImageAdapter normalAdapter;

    /**
     * 疾速服务通用item.
     */
    @ViewById(R.id.collegespokenamount_layout)
    LinearLayout collageLayout;

    /**
     * 疾速服务item容器.
     */
    @ViewById(R.id.collageSpokenAmountLayout)
    LinearLayout collageGroupLayout;

    /**
     * 提交按钮（确认订单、开团或拼团）.
     */
    @ViewById(R.id.serveImmediately)
    Button submitButton;

    /**
     * 商品总价.
     */
    @ViewById(R.id.commit_productamount_text)
    TextView productAmountText;

    /**
     * 积分使用部分的容器.
     */
    @ViewById(R.id.commit_integral_layout)
    LinearLayout integralRow;

    /**
     * 商品积分抵扣金额.
     */
    @ViewById(R.id.commit_deducted_text)
    TextView deductedAmountText;

    /**
     * 是否使用积分多选状态.
     */
    @ViewById(R.id.integral_checkbox)
    ImageView integralCheckBox;

    /**
     * 积分抵扣比率（N积分可抵扣X元）.
     */
    @ViewById(R.id.deductibleratio_text)
    TextView deductibleRatioText;

    /**
     * 到店支付的费用信息.
     */
    @ViewById(R.id.offline_pay_text)
    TextView offlinePayText;

    /**
     * 快递费.
     */
    @ViewById(R.id.commit_delivery_text)
    TextView freightText;

    /**
     * 在线支付的费用信息.
     */
    @ViewById(R.id.online_pay_text)
    TextView payOnlineText;

    /**
     * 优惠券描述.
     */
    @ViewById(R.id.commit_coupon_text)
    TextView couponText;

    /**
     * 优惠券金额.
     */
    @ViewById(R.id.commit_coupon_amount_text)
    TextView couponAmountText;

    /**
     * checkout service.
     */
    ShoppingCartBusiness checkoutRepository;

    /**
     * address service.
     */
    AccountBusiness addressRepository;

    /**
     * deduction service.
     */
    OrderBusiness deductionRepository;

    /**
     * 当前城市信息.
     */
    CityBusiness locationManager;

    /**
     * 服务订单app model.
     */
    BaseModel<CheckoutEntity> checkoutModel;

    /**
     * 选中的地址.
     */
    AddressDetailEntity selectedAddress;
    /**
     * 选中的地址id.
     */
    int selectedAddressId;

    /**
     * 地址接口对应的城市id.
     */
    int cityId;

    /**
     * 到场服务一行的adapter.
     */
    CheckoutPlaceAdapter placeItemAdapter;

    /**
     * 到场服务item高度.
     */
    int itemHeight;

    /**
     * 会员的全部可用地址信息.
     */
    List<AddressDetailEntity> addressList;

    /**
     * 当前选中的疾速服务条目信息.
     */
    CheckoutFreeEntity freeEntity;

    /**
     * 是否是拼团模式（开团或参与拼单）.
     */
    boolean collageMode;

    /**
     * 是否是参与拼单模式.
     */
    boolean groupMode;

    @AfterViews
    void initialize() {
        cacheKey = "CheckOutActivity";
        pageName = "订单结算";
        // 初始化界面.
        setupViews();

        // 请求数据.
        loadCheckout();
    }

    /**
     * 初始化界面组件.
     */
    @UiThread
    void setupViews() {
        bindClickListener(loadingFrame);
        // 初始化界面
        setText(titleText, getString(R.string.shopcart_fill));
        // Converted once here so that renderOrder can size the place-product list as a whole
        // multiple of one row height.
        itemHeight = (int) CommonUtils.dpToPx(this, ITEM_MIN_HEIGHT);

        // 默认的城市id是当前选中的城市id.
        cityId = locationManager.getCurrentCityId();
        // All three product groups start hidden, and renderOrder shows only the groups whose Skus
        // list is non-empty, so a group absent from the response stays hidden.
        placeProductsLayout.setVisibility(View.GONE);
        servicesLayout.setVisibility(View.GONE);
        normalProductsLayout.setVisibility(View.GONE);
        // Shows the ratio with zero points and a zero amount until renderOrder fills in
        // BonusPoints and BPDeductibleAmount from the loaded data.
        deductibleRatioText.setText(String.format(getString(R.string.deductibleratio), 0, (float) 0));
    }

    /**
     * 切换使用积分抵扣的状态.
     */
    @Click(R.id.checkbox_layout)
    void toggleIntegralDeduct() {
        // The checkbox is flipped first and then read back into IsIntegralDeduct, so the request
        // always carries the new state rather than the old one.
        integralCheckBox.setSelected(!integralCheckBox.isSelected());
        DedutionInfoEntity requestEntity = new DedutionInfoEntity();
        requestEntity.IsIntegralDeduct = integralCheckBox.isSelected();
        requestEntity.CityId = cityId; // 默认用当前选择的城市.

        // When a fast-service item is being checked out, its own city, SKU and quantity replace
        // the current city, matching what confirmOrder sends for that item.
        if (freeEntity != null) {
            requestEntity.CityId = freeEntity.CityId; // 服务城市id.
            requestEntity.SkuId = freeEntity.SkuId;
            requestEntity.Quantity = freeEntity.Quantity;
        }

        // 优惠券.
        if (checkoutModel != null
                && checkoutModel.Data != null
                && checkoutModel.Data.Coupons != null
                && checkoutModel.Data.Coupons.size() > 0) {
            // Only the first coupon flagged IsSelected is sent; with none selected, CouponCode
            // stays unset.
            for (CouponEntity coupon : checkoutModel.Data.Coupons) {
                if (coupon.IsSelected) {
                    requestEntity.CouponCode = coupon.CouponCode; // 优惠券.
                    break;
                }
            }
        }

        // Called directly rather than through requestDeduction, so no loading dialog appears for
        // this toggle; showCheckoutResult still calls dismissDialog when the reply arrives.
        applyDeduction(requestEntity);
    }

    /**
     * 切换地点.
     */
    @Click(R.id.address_frame)
    void openAddressPicker() {
        // Refreshes addressList first when nothing is selected yet or no list is held, so the
        // branch below sees the latest addresses.
        loadDefaultAddress();
        // With a selection and a non-empty list the picker opens; otherwise the address-entry
        // screen opens. Both use request code 4000, so onActivityResult handles either result the
        // same way.
        if (selectedAddressId != 0 && addressList != null && addressList.size() > 0) {
            AddressDetailGroupEntity entity = new AddressDetailGroupEntity();
            entity.AddressItems = addressList;
            Intent errorIntent = new Intent(this, AddressPickerActivity_.class);
            Bundle cities = new Bundle();
            // The cities travel in their own Bundle under the key "cities"; the picker also
            // receives the current address id and collageMode.
            cities.putSerializable("cities", (Serializable) checkoutModel.Data.Cities);
            errorIntent.putExtra("addressList", entity);
            errorIntent.putExtra("currentAddressId", selectedAddressId);
            errorIntent.putExtra("cities", cities);
            errorIntent.putExtra("iscollage", collageMode);
            startActivityForResult(errorIntent, 4000);
            overridePendingTransition(0, 0);
        } else {
            AddressDetailActivity_.builder(this).startForResult(4000);
        }
    }

    /**
     * 日期选择.
     *
     * @param listener 事件.
     * @return 时间选择器.
     */
    private TimePickerView createTimePicker(TimePickerView.OnTimeSelectListener listener) {
        // The earliest selectable moment is exactly one day from now, and the picker opens on that
        // moment with the range left open at the end. For example, if the picker is opened at
        // 14:30, the first allowed and preselected value is 14:30 on the next day.
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, 1);
        // The six flags pick year, month, day, hour and minute and leave out seconds, matching the
        // "yyyy-MM-dd HH:mm" format used when a time is chosen.
        TimePickerView pvTime = new TimePickerView.Builder(this, listener)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(now, null)
                .build();
        pvTime.setDate(now);
        return pvTime;
    }

    /**
     * to checkout address.
     *
     * @param address 地址.
     * @return 服务地址.
     */
    CheckoutAddressEntity toCheckoutAddress(AddressDetailEntity address) {
        // AddressType 1 marks a member delivery address. Place-product entries built in the
        // service-address click handler use 0, and confirmOrder copies the Id into
        // ServiceBookInfo.SkuId only when the type is 0.
        CheckoutAddressEntity checkoutAddressEntity = new CheckoutAddressEntity();
        checkoutAddressEntity.Id = address.Id;
        checkoutAddressEntity.Address = address.StreetAddress;
        checkoutAddressEntity.AddressType = 1;
        return checkoutAddressEntity;
    }

    @Override
    protected void handleBusEvent(Message2 message) {
        // Closes checkout when an order-commit event arrives on the bus; any other event is
        // ignored.
        if (message.getEvent().equals(EventType.Event_CommitOrder)) {
            finish();
        }
    }

    /**
     * 处理服务结果.
     *
     * @param model 结果.
     */
    @UiThread
    void handleOrderResult(BaseModel<OrderResponseEntity> model) {
        // This runs after the background order request has finished, and the activity may have
        // been destroyed in the meantime; in that case dismissDialog is skipped too.
        if (isDestroyed()) {
            return;
        }

        dismissDialog();
        if (model != null) {
            if (model.Result && model.Data != null) {
                // IsNeedPay decides between going to payment for OrderCode and going straight to a
                // successful result with start type 1; in both cases checkout is finished
                // afterwards.
                if (model.Data.IsNeedPay) {
                    // 去支付.
                    PayTypeActivity_.intentBuilder(CheckOutActivity.this)
                            .withOrderCode(model.Data.OrderCode)
                            .start();
                } else {
                    // 服务完成，全免服务.
                    PaymentResultActivity_.intentBuilder(CheckOutActivity.this)
                            .withStartType(1)
                            .withResult(true)
                            .start();
                }

                finish();
            } else {
                // On failure the screen stays open so the order can be retried; a null model only
                // dismisses the dialog and shows nothing.
                showLongToast(model.Message);
            }
        }
    }

    /**
     * 显示加载框并申请积分优惠券抵扣.
     *
     * @param requestEntity 入参.
     */
    void requestDeduction(DedutionInfoEntity requestEntity) {
        // Shows the loading dialog before the background call; showCheckoutResult dismisses it
        // when applyDeduction has finished.
        showLoadingDialog(true).show();
        applyDeduction(requestEntity);
    }


    /**
     * 提交订单.
     *
     * @param orderRequestEntity 订单请求.
     */
    @Background
    void sendOrderRequest(OrderRequestEntity orderRequestEntity) {
        // Runs on a background thread; handleOrderResult carries the outcome back to the UI thread
        // and dismisses the dialog shown in confirmOrder.
        BaseModel<OrderResponseEntity> model = checkoutRepository.createOrder(orderRequestEntity);
        handleOrderResult(model);
    }

    /**
     * 服务列表预览.
     *
     * @param view 哪个预览.
     */
    @Click({R.id.normal_products_row, R.id.place_products_row, R.id.service_row})
    void openItemPreview(View view) {
        // Does nothing until checkout data has been loaded.
        if (checkoutModel == null || checkoutModel.Data == null) {
            return;
        }

        CheckoutItemGroupEntity checkoutItemGroupEntity = null;
        // Any view other than the place row and the normal row, which here means service_row, maps
        // to ServicesProducts.
        if (view.equals(placeProductsRow)) { // 到场服务.
            checkoutItemGroupEntity = checkoutModel.Data.PlaceProducts;
        } else if (view.equals(normalProductsRow)) { // 普通服务.
            checkoutItemGroupEntity = checkoutModel.Data.NormalProducts;
        } else { // 固定服务.
            checkoutItemGroupEntity = checkoutModel.Data.ServicesProducts;
        }

        CheckOutItemPreviewActivity_.newIntentBuilder(this)
                .withGroupEntity(checkoutItemGroupEntity)
                .start();
    }

    /**
     * 申请积分优惠券抵扣.
     *
     * @param requestEntity 入参.
     */
    @Background
    void applyDeduction(DedutionInfoEntity requestEntity) {
        // On a successful reply, only the coupon amount, the two point-deduction amounts and the
        // online amount are copied into checkoutModel.Data. Freight, NeedPayOffLineAmount and
        // ProductAmount keep their values from the checkout load.
        BaseModel<ShoppingDeductibleEntity> deductibleModel = deductionRepository.getShoppingDeductible(requestEntity);
        if (deductibleModel != null && deductibleModel.Result && deductibleModel.Data != null && checkoutModel != null && checkoutModel.Data != null) {
            checkoutModel.Data.CouponAmount = deductibleModel.Data.CouponAmount;//优惠券 增加面值
            // BPDeductibleAmount takes OriginalDeductedFromBPAmount and feeds the ratio text,
            // while DeductedFromBPAmount is the figure shown as deducted.
            checkoutModel.Data.BPDeductibleAmount = deductibleModel.Data.OriginalDeductedFromBPAmount;// 会员积分抵扣
            checkoutModel.Data.DeductedFromBPAmount = deductibleModel.Data.DeductedFromBPAmount;// 会员积分抵扣后金额.
            // 需要在线支付的金额
            checkoutModel.Data.NeedPayOnLineAmount = deductibleModel.Data.NeedPayOnLineAmount;


        }

        // Called whether or not the deduction succeeded. showCheckoutResult judges checkoutModel,
        // not deductibleModel, so a failed deduction just redraws the previous amounts and
        // dismisses any open dialog.
        showCheckoutResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 地址选择结果.
        if (requestCode == 4000 && resultCode == RESULT_OK && data != null) {
            // Two result shapes are accepted: a Bundle under AddressId that holds a whole address
            // list, or a plain int extra under the same key.
            int addressId =0;
            Bundle bundle = data.getBundleExtra("AddressId");

            if (null==bundle){
                // Falls back to the current selectedAddressId when the extra is absent, which
                // leaves the selection unchanged.
                addressId = data.getIntExtra("AddressId", selectedAddressId);
            }
            else {
                // The returned list replaces addressList, and the Id of its last entry becomes the
                // selection.
                addressList = (List<AddressDetailEntity>) bundle.getSerializable("AddressId");
                addressId = addressList.get(addressList.size()-1).Id;
            }


            selectedAddressId = addressId;
            selectAddress();
        }
        if (requestCode == 4001 && resultCode == RESULT_OK && data != null) {
            // The returned entity is kept in three places: the visible text,
            // checkoutModel.Data.serviceAddress so that a re-render shows it again, and the view
            // tag, which is what confirmOrder and the service-address click handler read.
            CheckoutAddressEntity addressEntity = (CheckoutAddressEntity) data.getSerializableExtra("ServiceAddress");
            serviceAddressText.setText(addressEntity.Address);

            if (checkoutModel != null && checkoutModel.Data != null) {
                checkoutModel.Data.serviceAddress = addressEntity.Address;
            }

            serviceAddressText.setTag(addressEntity);
        }
        //优惠券 列表
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // The coupon screen returns the coupon list, with its IsSelected flags, inside a
            // Bundle under button_ok.
            Bundle error = data.getBundleExtra("button_ok");
            List<CouponEntity> coupon = (List<CouponEntity>) error.getSerializable("button_ok");
            // An empty or missing list leaves both the coupons and the amounts untouched.
            if (checkoutModel != null && checkoutModel.Data != null && coupon != null && coupon.size() > 0) {

                checkoutModel.Data.Coupons = coupon;

                DedutionInfoEntity requestEntity = new DedutionInfoEntity();
                requestEntity.CityId = cityId;// 默认用当前选择的城市.

                if (freeEntity != null) {
                    requestEntity.CityId = freeEntity.CityId; // 服务城市id.
                    requestEntity.SkuId = freeEntity.SkuId;
                    requestEntity.Quantity = freeEntity.Quantity;
                }
                // The current points choice is resent so that changing the coupon does not drop
                // the points deduction.
                requestEntity.IsIntegralDeduct = integralCheckBox.isSelected();
                for (CouponEntity couponEntity : checkoutModel.Data.Coupons) {
                    if (couponEntity.IsSelected) {
                        requestEntity.CouponCode = couponEntity.CouponCode; // 优惠券.
                        break;
                    }
                }
                // Unlike the points toggle, this path goes through requestDeduction and so shows
                // the loading dialog.
                requestDeduction(requestEntity);
            }
        }
    }

    /**
     * 回到界面时重新加载地址.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads addresses on every return to the screen, but only when nothing is selected or no
        // list is held; otherwise the cached list is kept.
        loadDefaultAddress();
    }

    /**
     * 重新加载地址.
     */
    void loadDefaultAddress() {
        // Calls getAddressList directly on the calling thread and then re-selects; when a
        // selection and a list already exist, the method changes nothing.
        if (selectedAddressId == 0 || addressList == null) {
            addressList = addressRepository.getAddressList();
            selectAddress();
        }
    }

    /**
     * 选择地址并显示.
     */
    void selectAddress() {
        // With no addresses at all, the no-address area replaces the address area and the
        // selection is left as it was.
        if (addressList == null || addressList.size() == 0) {
            noAddressFrame.setVisibility(View.VISIBLE);
            addressFrame.setVisibility(View.GONE);
            return;
        }

        addressFrame.setVisibility(View.VISIBLE);
        noAddressFrame.setVisibility(View.GONE);

        // 优先显示默认的.
        AddressDetailEntity cityDefaultEntity = null;
        // Choice order is: the address whose Id equals selectedAddressId, then the default address
        // in cityId, then the first address in cityId. Example: cityId 5, selectedAddressId 0,
        // list [A city 3 default, B city 5, C city 5 default]. The first loop finds no id match
        // and records C, so C is bound and its Id becomes the selection.
        boolean bAddressSelect = false;
        for (AddressDetailEntity item : addressList) {
            // The loop stops at an id match, so a city default listed after the matched item is
            // never recorded; the match takes precedence in any case.
            if (item.IsDefault && item.CityId == cityId) {
                cityDefaultEntity = item;
            }

            if (selectedAddressId > 0 && item.Id == selectedAddressId) {
                bAddressSelect = true;
                selectedAddressId = item.Id;
                bindAddress(item);
                break;
            }
        }

        // 如果城市内有默认的，选中城市默认的.
        if (!bAddressSelect && cityDefaultEntity != null) {
            selectedAddressId = cityDefaultEntity.Id;
            bindAddress(cityDefaultEntity);
        } else {
            // Reached when the id matched in the first loop or when no city default exists; it
            // binds the selected address again only if that address lies in cityId.
            for (AddressDetailEntity item : addressList) {
                if (item.CityId != cityId) {
                    continue;
                }

                if (selectedAddressId > 0 && item.Id == selectedAddressId) {
                    bindAddress(item);
                    selectedAddressId = item.Id;
                    break;
                }
            }
        }


        // 如果还没有选中的，选择城市内第一条.
        if (selectedAddressId == 0) {
            for (AddressDetailEntity item : addressList) {
                if (item.CityId == cityId) {
                    bindAddress(item);
                    selectedAddressId = item.Id;
                    break;
                }
            }
        }

        // If cityId holds no address, the address area is hidden even though the member may have
        // addresses in other cities.
        if (selectedAddressId == 0) {
            noAddressFrame.setVisibility(View.VISIBLE);
            addressFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定地址信息.
     *
     * @param addressModel 地址.
     */
    private void bindAddress(AddressDetailEntity addressModel) {
        // Also sets selectedAddress, which confirmOrder requires to be non-null before it builds a
        // request.
        contactsText.setText(getString(R.string.contacts) + addressModel.ConsigneeName);
        consigneePhoneText.setText(addressModel.ConsigneePhone);
        streetText.setText(addressModel.StreetAddress);
        selectedAddress = addressModel;
    }

    /**
     * 加载
     */
    @UiThread
    void loadCheckout() {
        // The dialog is shown on the UI thread first; showCheckoutResult dismisses it after the
        // background load.
        showLoadingDialog(true).show();
        requestCheckoutData();
    }

    /**
     * 加载数据.
     */
    @Background
    void requestCheckoutData() {
        // There are three sources: the cart checkout for cityId when freeEntity is null, the
        // group-buy checkout when freeEntity has an ActivityCode, and the fast-service checkout
        // otherwise.
        if (freeEntity == null) {
            checkoutModel = checkoutRepository.getCheckout(cityId);
        } else {
            // 疾速服务.
            if (!TextUtils.isEmpty(freeEntity.ActivityCode)) {
                checkoutModel = checkoutRepository.checkoutGroupon(freeEntity);
                // collageMode is set for any ActivityCode, and groupMode is set on top of it when
                // a GrouponCode is present; renderOrder and confirmOrder both read these flags
                // later.
                collageMode = true;

                if (!TextUtils.isEmpty(freeEntity.GrouponCode)) {
                    groupMode = true;
                }
            } else { // 纯疾速服务.
                // The fast-service request always uses the current city, overwriting the CityId
                // that freeEntity held; later deduction requests copy this value.
                freeEntity.CityId = locationManager.getCurrentCityId();
                checkoutModel = checkoutRepository.checkoutFree(freeEntity);
            }
        }

        // Always hands the result to the UI thread, including a null model.
        showCheckoutResult();
    }

    /**
     * 展示事件结果，如果不成功，则弹确定框提示，如果成功，去渲染数据.
     */
    @UiThread
    void showCheckoutResult() {
        if (isDestroyed()) {
            return;
        }

        dismissDialog();
        String message = null;
        // A null checkoutModel produces neither a render nor a dialog; only the loading dialog is
        // dismissed.
        if (checkoutModel != null) {
            if (checkoutModel.Result && checkoutModel.Data != null) {
                renderOrder();
            } else {
                message = checkoutModel.Message;
                if (TextUtils.isEmpty(message)) {
                    // Falls back to a generic error text when the server message is empty, so a
                    // failed load always ends in the dialog.
                    message = getString(R.string.shopcart_checkouterror);
                }
            }
        }

        if (!TextUtils.isEmpty(message)) {
            showConfirmDialog(message,
                    getString(R.string.message_info),
                    getString(R.string.message_ok), new MessageDialog.OnMessageListener() {

                        @Override
                        public void onConfirm(MessageDialog dlg) {
                            // Confirming the error closes checkout, since nothing can be ordered
                            // without the loaded data.
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * 渲染结算信息.
     */
    void renderOrder() {
        if (checkoutModel == null || checkoutModel.Data == null) {
            return;
        }

        // 设置底部按钮状态.
        if (collageMode) {
            collageLayout.setVisibility(View.GONE);
            collageGroupLayout.setVisibility(View.GONE);

            if (groupMode) {
                submitButton.setText(R.string.clickingcollage);
            } else {
                submitButton.setText(R.string.immediately_open_regiment);
            }
        } else {
            submitButton.setText(R.string.orderconfirm);
        }

        if (checkoutModel.Data.ProductAmount > 0) {
            productAmountText.setText(CommonUtils.formatPrice(checkoutModel.Data.ProductAmount, true));
        }

        //地址
        if (checkoutModel.Data.addressDetail != null) {
            // The server's contact name and phone overwrite the bound address only when they are
            // non-empty.
            if (!TextUtils.isEmpty(checkoutModel.Data.addressDetail.ConsigneeName)) {
                contactsText.setText(getString(R.string.contacts) + checkoutModel.Data.addressDetail.ConsigneeName);
            }
            if (!TextUtils.isEmpty(checkoutModel.Data.addressDetail.ConsigneePhone)) {
                consigneePhoneText.setText(checkoutModel.Data.addressDetail.ConsigneePhone);
            }
        }

        // 更新体验区域的服务item信息.
        if (checkoutModel.Data.PlaceProducts != null
                && checkoutModel.Data.PlaceProducts.Skus != null
                && checkoutModel.Data.PlaceProducts.Skus.size() > 0) {
            // 体验区域的服务item容器展示.
            placeProductsLayout.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(checkoutModel.Data.PlaceProducts.CategoryName)) {
                placeCategoryText.setText(checkoutModel.Data.PlaceProducts.CategoryName);
            }

            if (checkoutModel.Data.PlaceProducts.TotalCount > 0) {
                placeCountText.setText(String.format(getString(R.string.shopcart_itemcount), checkoutModel.Data.PlaceProducts.TotalCount));
            }

            // 根据item个数来更新高度.
            productList.getLayoutParams().height = itemHeight * checkoutModel.Data.PlaceProducts.Skus.size() + (int) CommonUtils.dpToPx(this, 1) * (checkoutModel.Data.PlaceProducts.Skus.size() - 1);

            //服务点（需要客户输入到访时间）商品
            placeItemAdapter = new CheckoutPlaceAdapter(checkoutModel.Data.PlaceProducts.Skus, this);
            productList.setAdapter(placeItemAdapter);

            // adapter通知事件处理.
            placeItemAdapter.setListener(new CheckoutPlaceAdapter.PlaceActionListener() {
                @Override
                public void onPlaceSelected(final int position, final CheckoutItemEntity item) {
                    // 日历选择触发.
                    TimePickerView pvTime = createTimePicker(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            item.BookDate = date;
                            item.BookDateString = CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm");
                            placeItemAdapter.notifyDataSetChanged();
                        }
                    });

                    // Reopening the picker shows the earlier choice instead of the default time
                    // one day ahead.
                    if (item.BookDate != null) {
                        Calendar now = Calendar.getInstance();
                        now.setTime(item.BookDate);
                        pvTime.setDate(now);
                    }

                    pvTime.show();
                }

                @Override
                public void onPlaceViewsBound(TextView placeText, LinearLayout placeLayout, ImageView placeImage, final TextView weekAgoText, LinearLayout weekAgoLayout) {
                }
            });
            placeItemAdapter.notifyDataSetChanged();
        }

        // 设置服务item.
        if (checkoutModel.Data.ServicesProducts != null
                && checkoutModel.Data.ServicesProducts.Skus != null
                && checkoutModel.Data.ServicesProducts.Skus.size() > 0) {
            // 服务区域的服务item容器展示.
            servicesLayout.setVisibility(View.VISIBLE);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.serviceRecycler.setLayoutManager(mLayoutManager);

            if (!TextUtils.isEmpty(checkoutModel.Data.ServicesProducts.CategoryName)) {
                serviceCategoryText.setText(checkoutModel.Data.ServicesProducts.CategoryName);
            }
            // The count is shown even when TotalCount is 0, unlike in the place and normal groups.
            serviceCountText.setText(String.format(getString(R.string.shopcart_itemcount), checkoutModel.Data.ServicesProducts.TotalCount));

            // 设置默认时间.
            if (!TextUtils.isEmpty(checkoutModel.Data.serviceDate)) {
                serviceDateText.setText(checkoutModel.Data.serviceDate);
            }
            if (!TextUtils.isEmpty(checkoutModel.Data.serviceAddress)) {
                serviceAddressText.setText(checkoutModel.Data.serviceAddress);
            }

            //服务点（需要客户输入到访时间）商品
            serviceAdapter = new CheckoutImageAdapter(this, checkoutModel.Data.ServicesProducts.Skus);
            this.serviceRecycler.setAdapter(serviceAdapter);

            serviceAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 服务地址, 需要把到场服务的地址包含进去.
                    CheckoutAddressGroupEntity entity = new CheckoutAddressGroupEntity();
                    entity.Items = new ArrayList<>();
                    // The choices for the service-address screen are assembled in order: the
                    // current choice read from the tag, one entry per place SKU, and then member
                    // addresses.
                    Object addressEntity = serviceAddressText.getTag();
                    if (addressEntity != null && addressEntity instanceof CheckoutAddressEntity) {
                        CheckoutAddressEntity currentEntity = (CheckoutAddressEntity) addressEntity;
                        entity.CurrentId = currentEntity.Id;
                        entity.CurrentType = currentEntity.AddressType;
                    }
                    // 加入到场服务的地址
                    if (checkoutModel.Data.PlaceProducts != null
                            && checkoutModel.Data.PlaceProducts.Skus != null
                            && checkoutModel.Data.PlaceProducts.Skus.size() > 0) {
                        CheckoutAddressEntity checkoutAddressEntity;

                        for (CheckoutItemEntity itemEntity : checkoutModel.Data.PlaceProducts.Skus) {
                            checkoutAddressEntity = new CheckoutAddressEntity();
                            checkoutAddressEntity.Id = itemEntity.SkuId;
                            checkoutAddressEntity.Address = itemEntity.Address;
                            // Type 0 entries use the SKU id as their Id, so confirmOrder can send
                            // it as ServiceBookInfo.SkuId.
                            checkoutAddressEntity.AddressType = 0;
                            checkoutAddressEntity.BookDate = itemEntity.BookDate;
                            checkoutAddressEntity.skuName=itemEntity.SkuName;
                            entity.Items.add(checkoutAddressEntity);
                        }
                    }
                    // Member addresses are offered only when an address is selected and the list
                    // is loaded.
                    if (selectedAddressId > 0 && addressList != null) {
                        for (AddressDetailEntity addressEntity1 : addressList) {
                            // In group-buy mode with a non-empty Cities list, an address is added
                            // once for each city entry whose Id matches its CityId; with no
                            // cities, every address is added. Outside group-buy mode, only the
                            // selected address is added.
                            if (collageMode) {
                                // 拼团模式下只加入活动城市内的地址.
                                if (checkoutModel.Data.Cities != null && checkoutModel.Data.Cities.size() > 0) {
                                    for (CitiesModel citiesModel : checkoutModel.Data.Cities) {
                                        if (citiesModel.Id == addressEntity1.CityId) {
                                            entity.Items.add(toCheckoutAddress(addressEntity1));
                                        }
                                    }
                                    continue;
                                }
                            } else if (addressEntity1.Id != selectedAddressId) {
                                continue;
                            }
                            entity.Items.add(toCheckoutAddress(addressEntity1));
                        }
                    }

                    // The chosen address comes back under request code 4001.
                    CheckOutServiceAddressActivity_.newIntentBuilder(CheckOutActivity.this).withGroupEntity(entity).startForResult(4001);
                    overridePendingTransition(0, 0);
                }
            });
            this.serviceDateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 日历选择触发.
                    TimePickerView pvTime = createTimePicker(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // The choice is kept in three places: the visible text, the model
                            // string that survives re-renders, and the Date tag, which is the
                            // value confirmOrder validates.
                            serviceDateText.setText(CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm"));
                            checkoutModel.Data.serviceDate = CommonUtils.formatDateWithPattern(date, "yyyy-MM-dd HH:mm");
                            serviceDateText.setTag(date);
                        }
                    });

                    // Reopens the picker on the previous choice when one exists.
                    Object dateObj = serviceDateText.getTag();
                    if (dateObj != null && dateObj instanceof Date) {
                        Calendar now = Calendar.getInstance();
                        now.setTime((Date) dateObj);
                        pvTime.setDate(now);
                    }

                    pvTime.show();
                }
            });

            serviceAdapter.notifyDataSetChanged();
        }

        // 设置普通服务item.
        if (checkoutModel.Data.NormalProducts != null
                && checkoutModel.Data.NormalProducts.Skus != null
                && checkoutModel.Data.NormalProducts.Skus.size() > 0) {
            // 普通服务区域的服务item容器展示.
            normalProductsLayout.setVisibility(View.VISIBLE);

            // The street text is taken from the server address only when the normal group is
            // present.
            if (checkoutModel.Data.addressDetail != null) {
                if (!TextUtils.isEmpty(checkoutModel.Data.addressDetail.StreetAddress)) {
                    streetText.setText(checkoutModel.Data.addressDetail.StreetAddress);
                }
            }
            if (!TextUtils.isEmpty(checkoutModel.Data.NormalProducts.CategoryName)) {
                normalCategoryText.setText(checkoutModel.Data.NormalProducts.CategoryName);
            }

            if (checkoutModel.Data.NormalProducts.TotalCount > 0) {
                normalCountText.setText(String.format(getString(R.string.shopcart_itemcount), checkoutModel.Data.NormalProducts.TotalCount));
            }
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            this.normalRecycler.setLayoutManager(mLayoutManager);
            normalAdapter = new CheckoutImageAdapter(this, checkoutModel.Data.NormalProducts.Skus);
            this.normalRecycler.setAdapter(normalAdapter);

            normalAdapter.notifyDataSetChanged();
        }

        // These amounts are redrawn on every render, so values updated by applyDeduction show up
        // here.
        freightText.setText(String.format(getString(R.string.system_addprice), checkoutModel.Data.Freight));
        // 到店支付部分。
        offlinePayText.setText(CommonUtils.formatPrice(checkoutModel.Data.NeedPayOffLineAmount, true));
        // 优惠券 增加面值
        couponAmountText.setText(String.format(getString(R.string.system_price), checkoutModel.Data.CouponAmount));
        // 会员积分抵扣.
        deductedAmountText.setText(String.format(getString(R.string.system_price), checkoutModel.Data.DeductedFromBPAmount));
        // 积分优惠比例.
        deductibleRatioText.setText(String.format(getString(R.string.deductibleratio), checkoutModel.Data.BonusPoints, checkoutModel.Data.BPDeductibleAmount));
        //商品总价
        productAmountText.setText(CommonUtils.formatPrice(checkoutModel.Data.ProductAmount, true));
        //优惠券数

        if (checkoutModel.Data.Coupons != null && checkoutModel.Data.Coupons.size() > 0) {
            couponText.setText(String.format(getString(R.string.available_coupon_number), checkoutModel.Data.Coupons.size()));
            couponText.setTextColor(getColorValue(R.color.red_f94563));
            boolean isSelect = false;
            // A selected coupon shows its name in dark text; otherwise the available count is
            // shown in red. With no coupons at all, a gray notice is shown.
            for (CouponEntity coupons : checkoutModel.Data.Coupons) {
                if (coupons.IsSelected) {
                    couponText.setText(coupons.Name);
                    couponText.setTextColor(getColorValue(R.color.black_333333));
                    isSelect = true;
                    break;
                }
            }
            if (!isSelect) {
                couponText.setText(String.format(getString(R.string.available_coupon_number), checkoutModel.Data.Coupons.size()));
                couponText.setTextColor(getColorValue(R.color.red_f94563));
            }
        } else {
            couponText.setText(R.string.available_coupon_number_no);
            couponText.setTextColor(getColorValue(R.color.gray_CCCCCC));
        }

        // 在线支付部分的费用信息.
        payOnlineText.setText(CommonUtils.formatPrice(checkoutModel.Data.NeedPayOnLineAmount, true));

    }

    /**
     * 弹出优惠券列表.
     */
    @Click(R.id.layout_coupon)
    void openCouponList() {
        // The coupons and freeEntity are passed in one Bundle under "coupon", and an empty coupon
        // list is simply left out. NeedPayOnLineAmount goes as a separate extra, and the result
        // returns under request code 1001.
        Bundle errorBundle = new Bundle();
        if (checkoutModel != null) {
            Intent errorIntent = new Intent(this, CouponListActivity_.class);
            if (checkoutModel.Data != null && checkoutModel.Data.Coupons != null && checkoutModel.Data.Coupons.size() > 0) {
                errorBundle.putSerializable("coupon", (Serializable) checkoutModel.Data.Coupons);
            }

            if (freeEntity != null) {
                errorBundle.putSerializable("freeEntity", freeEntity);
            }
            errorIntent.putExtra("coupon", errorBundle);
            errorIntent.putExtra("NeedPayOnLineAmount", checkoutModel.Data.NeedPayOnLineAmount);
            startActivityForResult(errorIntent, 1001);
        }
    }

    /**
     * 确认订单.
     */
    @Click(R.id.serveImmediately)
    void confirmOrder() {
        // Does nothing until data has loaded and an address has been bound.
        if (checkoutModel == null || checkoutModel.Data == null || this.selectedAddress == null) {
            return;
        }

        OrderRequestEntity orderRequestEntity = new OrderRequestEntity();
        // CityId is the checkout city even in fast-service mode, and DeliveryAddressId is the
        // selected member address.
        orderRequestEntity.CityId = cityId;
        orderRequestEntity.DeliveryAddressId = selectedAddressId;
        orderRequestEntity.Remarks = remarksEdit.getText().toString();
        orderRequestEntity.IsIntegralDeduct = integralCheckBox.isSelected();
        orderRequestEntity.Remarks = this.remarksEdit.getText().toString();
        // 到场服务.
        if (checkoutModel.Data.PlaceProducts != null
                && checkoutModel.Data.PlaceProducts.Skus != null
                && checkoutModel.Data.PlaceProducts.Skus.size() > 0) {
            orderRequestEntity.PlaceBookInfo = new ArrayList<>();

            OrderPlaceRequestEntity orderPlaceRequestEntity;
            for (CheckoutItemEntity checkoutItemEntity : checkoutModel.Data.PlaceProducts.Skus) {
                // Every place SKU needs a booking time; the first missing one aborts with a toast
                // and nothing is sent.
                if (TextUtils.isEmpty(checkoutItemEntity.BookDateString)) {
                    showLongToastRes(R.string.shopcart_inputplacebookdate);
                    return;
                }

                orderPlaceRequestEntity = new OrderPlaceRequestEntity();
                orderPlaceRequestEntity.SkuId = checkoutItemEntity.SkuId;
                // The sent time comes from BookDate, while the string only serves as the presence
                // check above.
                orderPlaceRequestEntity.Time = CommonUtils.formatDateTime(checkoutItemEntity.BookDate);
                orderRequestEntity.PlaceBookInfo.add(orderPlaceRequestEntity);
            }
        }

        // 服务信息.
        if (checkoutModel.Data.ServicesProducts != null
                && checkoutModel.Data.ServicesProducts.Skus != null
                && checkoutModel.Data.ServicesProducts.Skus.size() > 0) {
            orderRequestEntity.ServiceBookInfo = new OrderServiceRequestEntity();
            // The date and the address are read from view tags, which only the pickers and
            // onActivityResult set.
            Object dateObj = serviceDateText.getTag();
            if (dateObj == null || !(dateObj instanceof Date)) {
                showLongToastRes(R.string.shopcart_inputservicebookdate);
                return;
            }

            orderRequestEntity.ServiceBookInfo.Time = CommonUtils.formatDateTime((Date) dateObj);
            dateObj = serviceAddressText.getTag();
            if (dateObj == null || !(dateObj instanceof CheckoutAddressEntity)) {
                showLongToastRes(R.string.shopcart_inputservicebookaddress);
                return;
            }

            CheckoutAddressEntity entity = (CheckoutAddressEntity) dateObj;
            // A type 0 address is a place SKU, so its Id is sent as the SKU; a member address
            // (type 1) sends no SkuId. DeliveryAddressId is the selected delivery address in both
            // cases.
            if (entity.AddressType == 0) {
                orderRequestEntity.ServiceBookInfo.SkuId = entity.Id;
            }
            orderRequestEntity.ServiceBookInfo.DeliveryAddressId = selectedAddressId;
        }

        // 疾速服务信息.

        if (freeEntity != null) {
            orderRequestEntity.SkuId = freeEntity.SkuId;
            orderRequestEntity.Quantity = freeEntity.Quantity;
        }

        if (checkoutModel.Data.Coupons != null) {
            // There is no break here, so if several coupons are flagged the last one is sent,
            // whereas the deduction requests take the first.
            for (CouponEntity coupon : checkoutModel.Data.Coupons) {
                if (coupon.IsSelected) {
                    orderRequestEntity.CouponCode = coupon.CouponCode;
                }
            }
        }

        // 记录选中的地址.
        checkoutModel.Data.addressDetail = this.selectedAddress;
        // Group-buy orders are posted straight away with a loading dialog. Other orders go to the
        // confirmation screen with both the checkout entity and the prepared request, under
        // request code 1002.
        if (collageMode) {
            orderRequestEntity.isJoinGroup = checkoutModel.Data.IsJoinGroup;
            if (freeEntity != null) {
                orderRequestEntity.ActivityCode = freeEntity.ActivityCode; // 活动码.

                if (groupMode) {
                    orderRequestEntity.GrouponCode = freeEntity.GrouponCode; // 团单码.
                }
            }
            showLoadingDialog(true).show();
            sendOrderRequest(orderRequestEntity);
        } else {
            ConfirmationOrderActivity_.intentBuilder(this).setCheckoutEntity(checkoutModel.Data).setRequestEntity(orderRequestEntity).startForResult(1002);
        }

    }
}
