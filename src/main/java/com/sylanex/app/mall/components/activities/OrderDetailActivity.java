/*
 * Shows one order's details and lets the user act on it according to its status. initView calls
 * loadOrderDetail, which calls fetchOrderDetail; that asks orderService for the order and passes
 * the result to bindOrderDetail, which fills the views and decides which action buttons appear.
 * Taps reach actionButtonsClicked. Delete, cancel and confirm-receipt first ask for confirmation
 * in a ResultDialog that is kept in dialogs, refund goes through RefundItemsActivity and
 * onActivityResult, and pay hands off to PayTypeActivity. Each order action passes the service
 * result to its own handler, which on success sets RESULT_OK and finishes. The order code, the
 * logistics link and the dialog list are the state that these methods share.
 */
package com.sylanex.app.mall.components.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountBusiness;
import com.sylanex.app.mall.api.OrderBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.OrderDetailAdapter;
import com.sylanex.app.mall.components.dialog.ResultDialog;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CancleOrderEntity;
import com.sylanex.app.mall.entities.account.OrderCodeEntity;
import com.sylanex.app.mall.entities.account.OrderDetialEntity;
import com.sylanex.app.mall.entities.account.OrderDetialItemEntity;
import com.sylanex.app.mall.entities.account.SettingEntity;
import com.sylanex.app.mall.entities.account.TokenResponseEntity;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.MemoryStore;
import com.sylanex.app.mall.utils.RsaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    OrderBusiness orderService;

    CityBusiness cityBusiness;

    AccountBusiness tokenService;

    MemoryStore storage;

    ListView itemList;

    FrameLayout contentLayout;

    TextView freightText;

    TextView productAmountText, paidAmountText, orderCodeText,
            payWayText, createTimeText, consigneeNameText, consigneePhoneText,
            streetAddressText, orderStatusText, titleText, expressCodeText,
            expressNameText, remarksText, deductedText, couponText,
            discountLabelText, payableLabelText, offlinePayAmountText;


    LinearLayout actionLayout, expressNameLayout, expressCodeLayout, payWayLayout,
            addressLayout, remarksLayout, couponLayout, freightLayout, offlinePayLayout;

    Button removeOrderButton, cancelOrderButton, payButton,
            confirmReceiveButton, refundButton, afterSalesButton, commentButton,
            logisticsButton, grouponButton;

    ImageView addressIcon;

    /**
     * Every confirmation dialog built in actionButtonsClicked is added here and never removed, so
     * onDestroy can dismiss any that are still open.
     */
    List<ResultDialog> dialogs = new ArrayList<>();

    /**
     * Identifies the order for every load, action, copied code and customer-service link. No
     * method in this class assigns it, so it must hold a value before initView starts the first
     * load.
     */
    String orderCode;

    /**
     * Set only by bindOrderDetail: it holds the order's ViewLogisticsLink, or null when that link
     * is empty. openLogistics reads it.
     */
    String logisticsLink;

    @Override
    protected void handleBusEvent(Message2 busEvent) {
        // Reloads the order after a payment event so the status, the amounts and the buttons match
        // the paid order.
        if (busEvent.getEvent().equals(EventType.Event_Order_Paied)) {
            loadOrderDetail();
        }
    }

    /**
     * Handles the delete result. On success it returns RESULT_OK to the caller and closes; on
     * failure it shows the server's Message and leaves the screen open.
     */
    void onDeleteOrderResult(BaseEntity response) {
        // Results can arrive after the activity is gone, so all UI work is skipped then; the other
        // result handlers use the same guard.
        if (isDestroyed()) {
            return;
        }
        if (response.Result) {
            showLongToastRes(R.string.deleteorder);
            setResult(RESULT_OK);
            finish();
        } else {
            showLongToast(response.Message);
        }

    }


    /**
     * Only a non-null, successful result closes the screen. A failure or a null result leaves it
     * open and shows no message.
     */
    void onConfirmReceiptResult(BaseModel<CancleOrderEntity> response) {
        if (isDestroyed()) {
            return;
        }
        if (response != null && response.Result == true) {
            showLongToast(getString(R.string.ordercomplete));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Opens a web page only if the token response succeeded, carries data, and its Token passes
     * RsaUtils.verify against its Signature. The token is then signed through cityBusiness and
     * added as the "token" query parameter, next to the raw device id as "device". If any check
     * fails, nothing opens.
     */
    void openSignedWebPage(BaseModel<TokenResponseEntity> response, String originalUrl,
                           HashMap<String, String> originalParams) {
        if (isDestroyed()) {
            return;
        }
        if (response != null && response.Result &&
                response.Data != null && RsaUtils.verify(response.Data.Token, response.Data.Signature)) {
            String token = cityBusiness.signParam(response.Data.Token);
            String deviceId = CommonUtils.getDeviceId(this);
            // A null map is replaced by a new one. When the caller passes a map, the two entries
            // are added to that same map.
            if (originalParams == null) {
                originalParams = new HashMap<>();
            }
            originalParams.put("device", deviceId);
            originalParams.put("token", token);
            String finalUrl = CommonUtils.appendQueryParams(originalUrl, originalParams);
            WebViewActivity_.intentBuilder(OrderDetailActivity.this).url(finalUrl).start();
        }
    }

    void onCancelOrderSuccess(CancleOrderEntity result) {
        if (isDestroyed()) {
            return;
        }
        // setResult comes before finish so the caller still gets RESULT_OK, and the order list is
        // then started as a new screen.
        if (result != null) {
            showLongToastRes(R.string.cancleorderok);
            setResult(RESULT_OK);
            finish();
            OrderListActivity_.intent(this).start();
        }
    }

    void confirmReceipt(OrderCodeEntity result) {
        // The outcome goes through onConfirmReceiptResult, which closes the screen only on a
        // successful result.
        BaseModel<CancleOrderEntity> res = orderService.confirmReceipt(result);
        onConfirmReceiptResult(res);
    }

    /**
     * Fills the screen from one order. The optional rows and every status button are hidden first
     * because the method runs again after a payment event, and buttons left over from an earlier
     * status would otherwise stay visible. With a null order only the dialog is dismissed and
     * everything optional stays hidden.
     */
    void bindOrderDetail(final OrderDetialEntity orderDetial) {
        if(isDestroyed()) {
            return;
        }
        // Pairs with the showLoadingDialog call in loadOrderDetail.
        dismissDialog();

        expressCodeLayout.setVisibility(View.GONE);
        expressNameLayout.setVisibility(View.GONE);
        payWayLayout.setVisibility(View.GONE);
        addressIcon.setVisibility(View.GONE);
        addressLayout.setVisibility(View.GONE);
        couponLayout.setVisibility(View.GONE);
        freightLayout.setVisibility(View.GONE);

        actionLayout.setVisibility(View.VISIBLE);

        afterSalesButton.setVisibility(View.GONE);
        removeOrderButton.setVisibility(View.GONE);
        cancelOrderButton.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        confirmReceiveButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        refundButton.setVisibility(View.GONE);

        if (orderDetial != null) {

            OrderDetailAdapter adapter = new OrderDetailAdapter(orderDetial.Items, this);
            itemList.setAdapter(adapter);

            orderStatusText.setText(orderDetial.OrderStatusDesc);

            consigneeNameText.setText(orderDetial.Distribution.ConsigneeName);
            consigneePhoneText.setText(orderDetial.Distribution.ConsigneePhone);

            remarksLayout.setVisibility(View.GONE);

            if(!TextUtils.isEmpty(orderDetial.Distribution.ViewLogisticsLink)) {
                logisticsButton.setVisibility(View.VISIBLE);
                logisticsLink = orderDetial.Distribution.ViewLogisticsLink;
            } else {
                logisticsButton.setVisibility(View.GONE);
                logisticsLink = null;
            }

            // The group button needs both a group code and a status of at least 201. Its listener
            // is set in every case and always uses the SkuId of the first item.
            if(!TextUtils.isEmpty(orderDetial.GrouponCode) && orderDetial.OrderStatus >= 201) {
                grouponButton.setVisibility(View.VISIBLE);
            } else {
                grouponButton.setVisibility(View.GONE);
            }
            grouponButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollageDetailActivity_.createIntentBuilder(OrderDetailActivity.this).withJumpType(1).withSkuId(orderDetial.Items.get(0).SkuId).withGrouponCode(orderDetial.GrouponCode).start();
                    overridePendingTransition(0, 0);
                }
            });

            // The coupon and freight rows appear only for positive amounts; the reset at the top
            // keeps them hidden otherwise.
            if (orderDetial.CouponAmount > 0) {
                couponLayout.setVisibility(View.VISIBLE);
                couponText.setText(String.format(getString(R.string.deductedamount), CommonUtils.formatPrice(orderDetial.CouponAmount, true)));
            }

            if (orderDetial.Freight > 0) {
                freightLayout.setVisibility(View.VISIBLE);
                freightText.setText(String.format("%s", CommonUtils.formatPrice(orderDetial.Freight, true)));
            }

            if (!TextUtils.isEmpty(orderDetial.Remarks)) {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText(orderDetial.Remarks);
            } else {
                remarksLayout.setVisibility(View.GONE);
            }

            // The deducted text is always set. A zero or negative amount shows the zero-amount
            // string inside the same template.
            if (orderDetial.DeductedFromBPAmount > 0) {
                deductedText.setText(String.format(getString(R.string.deductedamount),
				CommonUtils.formatPrice(orderDetial.DeductedFromBPAmount, true)));
            } else {
                deductedText.setText(String.format(getString(R.string.deductedamount), getString(R.string.system_totalamount_0)));
            }

            if (!TextUtils.isEmpty(orderDetial.Distribution.StreetAddress)) {
                addressIcon.setVisibility(View.VISIBLE);
                addressLayout.setVisibility(View.VISIBLE);
                streetAddressText.setText(orderDetial.Distribution.StreetAddress);
            }

            // Items that show an address or a booking time need extra list height
            int addHeight = 0;
            for (OrderDetialItemEntity item : orderDetial.Items) {
                if (!TextUtils.isEmpty(item.Address))
                    addHeight += 27;
                if (!TextUtils.isEmpty(item.BookTime))
                    addHeight += 27;
            }

            // Uses 120 dp per item plus 1 dp per divider between items. For example, two items
            // where one has both Address and BookTime give 54 + 240 + 1 = 295 dp, converted to
            // pixels, at full screen width.
            int height = (int) CommonUtils.dpToPx(this, addHeight + orderDetial.Items.size() * 120 + (orderDetial.Items.size() - 1) * 1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, height);
            itemList.setLayoutParams(params);

            if (orderDetial.ProductAmount > 0) {
                productAmountText.setText(CommonUtils.formatPrice(orderDetial.ProductAmount, true));
            } else {
                productAmountText.setText(R.string.system_totalamount_0);
            }

            if(orderDetial.NeedPayOffLineAmount > 0) {
                offlinePayLayout.setVisibility(View.VISIBLE);
                offlinePayAmountText.setText(CommonUtils.formatPrice(orderDetial.NeedPayOffLineAmount, true));
            } else {
                offlinePayLayout.setVisibility(View.GONE);
            }

            // For status 101 this shows the amount still due online, NeedPayOnLineAmount, instead
            // of PaidAmount.
            if (orderDetial.OrderStatus == 101) {
                paidAmountText.setText(CommonUtils.formatPrice(orderDetial.NeedPayOnLineAmount, true));
            } else if (orderDetial.PaidAmount > 0) {
                paidAmountText.setText(CommonUtils.formatPrice(orderDetial.PaidAmount, true));
            } else {
                paidAmountText.setText(R.string.system_totalamount_0);
            }

            orderCodeText.setText(orderCode);

            if (!TextUtils.isEmpty(orderDetial.Distribution.ExpressCode)) {
                expressCodeLayout.setVisibility(View.VISIBLE);
                expressCodeText.setText(orderDetial.Distribution.ExpressCode);
            }

            if (!TextUtils.isEmpty(orderDetial.Distribution.ExpressName)) {
                expressNameLayout.setVisibility(View.VISIBLE);
                expressNameText.setText(orderDetial.Distribution.ExpressName);
            }

            if (!TextUtils.isEmpty(orderDetial.PayWay)) {
                payWayLayout.setVisibility(View.VISIBLE);
                payWayText.setText(orderDetial.PayWay);
            }

            createTimeText.setText(CommonUtils.reformatDateString(orderDetial.CreatedAt, "yyyy-MM-dd HH:mm"));

            // The label goes back to its default on every bind and is switched only for status
            // 101, so a reload after payment restores it.
            payableLabelText.setText(R.string.order_total_amount_payable);
            // Only the first matching branch applies. Status 901 with CanComment shows both remove
            // and comment; 901 without CanComment falls to the last branch and shows only remove.
            // Status 501 hides the whole action row.
            if (orderDetial.OrderStatus == 101) {
                payButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setVisibility(View.VISIBLE);
                payableLabelText.setText(R.string.need_to_pay);

            } else if (orderDetial.OrderStatus == 201) {
                refundButton.setVisibility(View.VISIBLE);

            } else if (orderDetial.OrderStatus == 501) {
                actionLayout.setVisibility(View.GONE);
            } else if (orderDetial.OrderStatus == 301||orderDetial.OrderStatus==401) {
                confirmReceiveButton.setVisibility(View.VISIBLE);
            } else if (orderDetial.OrderStatus == 901 && orderDetial.CanComment) {
                removeOrderButton.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.VISIBLE);
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommentListActivity_.intentBuilder(OrderDetailActivity.this).setOrderCode(orderDetial.Code).start();
                    }
                });
            } else if (orderDetial.OrderStatus == 901 || orderDetial.OrderStatus == -101 || orderDetial.OrderStatus == -102 || orderDetial.OrderStatus == -103) {
                removeOrderButton.setVisibility(View.VISIBLE);
            }
            // After-sales visibility depends only on CanApplyAfterSales and ignores the status
            // chain above.
            afterSalesButton.setVisibility(orderDetial.CanApplyAfterSales ? View.VISIBLE : View.GONE);
            // For any status other than 101, the pay button follows NeedPayRestPayment and
            // overrides the branches above. For 101 it stays visible.
            if(orderDetial.OrderStatus != 101) {
                payButton.setVisibility(orderDetial.NeedPayRestPayment ? View.VISIBLE : View.GONE);
            }

            // Tapping an item opens that item's product page by SkuId, with no transition
            // animation.
            adapter.setListener(new OrderDetailAdapter.OnDetailItemClickListener() {
                @Override
                public void onItemClick(int position, OrderDetialItemEntity item) {
                    ProductDetailActivity_.intentBuilder(OrderDetailActivity.this).productId(item.SkuId).start();
                    overridePendingTransition(0, 0);
                }
            });
        }
    }

    /**
     * On a successful refund it returns RESULT_OK and closes. A failed or null result leaves the
     * screen unchanged without a message.
     */
    void onRefundResult(BaseEntity result) {
        if(isDestroyed()) {
            return;
        }
        if(result != null && result.Result) {
            setResult(RESULT_OK);
            finish();
        }
    }

    void refundOrder(OrderCodeEntity order) {
        BaseEntity result = orderService.refundOrder(order);
        onRefundResult(result);
    }

    void cancelOrder(String orderCode) {
        CancleOrderEntity result = orderService.cancelOrder(orderCode);
        onCancelOrderSuccess(result);
    }

    void deleteOrder(String orderCode) {
        BaseEntity response = orderService.deleteOrder(orderCode);
        onDeleteOrderResult(response);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1200 is the one the refund button uses in actionButtonsClicked. The text
        // returned under "refundResult" becomes the refund's Remarks for this order.
        if(resultCode == RESULT_OK && requestCode == 1200 && data != null) {
            String remark = data.getStringExtra("refundResult");
            OrderCodeEntity order = new OrderCodeEntity();
            order.Remarks = remark;
            order.orderCode = orderCode;
            refundOrder(order);
        }
        // The super call runs whether or not a refund was sent.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismisses every tracked dialog, including ones already closed, so that none is still
        // showing when the activity is destroyed.
        if(dialogs != null && dialogs.size() > 0) {
            for(ResultDialog dialog : dialogs) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Sets this page's cacheKey and pageName, starts the first load, then wires clicks under
     * contentLayout and sets the title.
     */
    void initView() {
        cacheKey = "OrderDetailActivity";
        pageName = "订单详情页";

        loadOrderDetail();

        bindClickListener(contentLayout);
        setTextRes(titleText, R.string.orderdetial);
    }

    void customerServiceButtonClicked() {
        // Reads the cached settings under "CK_Settings". When none are cached, the tap does
        // nothing.
        SettingEntity setting = storage.getTyped("CK_Settings");
        if(setting != null) {
            // The order code is appended as the last path segment, for example a base link
            // followed by "/" and the code.
            openPageWithToken(setting.CustomerServiceLink + "/" + orderCode, null);
        }
    }

    /**
     * Signs the device id, exchanges it for a token through tokenService, and lets
     * openSignedWebPage decide whether the page opens.
     */
    void openPageWithToken(String originalUrl, HashMap<String, String> originalParams) {
        String deviceId = CommonUtils.getDeviceId(this);
        String encryptedDeviceId = cityBusiness.signParam(deviceId);
        BaseModel<TokenResponseEntity> response = tokenService.getToken(encryptedDeviceId);
        openSignedWebPage(response, originalUrl, originalParams);
    }


    /**
     * Each button is tested separately by equality. A view matches at most one of them, so one tap
     * triggers one action.
     */
    void actionButtonsClicked(View view) {
        if(view.equals(refundButton)) {
            // The result comes back in onActivityResult under request code 1200.
            RefundItemsActivity_.builder(this).startForResult(1200);
            overridePendingTransition(0, 0);
        }

        if (view.equals(removeOrderButton)) {
            // The confirmation dialog is a fifth of the screen height and two thirds of its width.
            // It is kept in dialogs before it is shown.
            ResultDialog dialog = new ResultDialog.Builder()
                    .setContext(this)
                    .setTitle(getString(R.string.removeorder))
                    .setMessage(getString(R.string.removehintorder))
                    .setHeight((int) (screenHeight / 5))
                    .setWidth((int) (screenWidth * 2 / 3))
                    .setShowTitle(true)
                    .setShowPositive(true)
                    .setShowNegative(true)
                    .setListener(new ResultDialog.OnResultListener() {
                        @Override
                        public void onPositive(ResultDialog dialog) {
                            // The delete call runs first. The dialog is then dismissed only if it
                            // is found in dialogs.
                            deleteOrder(orderCode);

                            if(dialogs != null && dialogs.size() > 0) {
                                for(ResultDialog item : dialogs) {
                                    if(item.equals(dialog)) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNegative(ResultDialog dialog) {
                            if(dialogs != null && dialogs.size() > 0) {
                                for(ResultDialog item : dialogs) {
                                    if(item.equals(dialog)) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    })
                    .build();
            dialogs.add(dialog);
            dialog.show();
        }

        if (view.equals(cancelOrderButton)) {
            ResultDialog dialog = new ResultDialog.Builder()
                    .setContext(this)
                    .setTitle(getString(R.string.cancleorder))
                    .setMessage(getString(R.string.canclehintorder))
                    .setHeight((int) (screenHeight / 5))
                    .setWidth((int) (screenWidth * 2 / 3))
                    .setShowTitle(true)
                    .setShowPositive(true)
                    .setShowNegative(true)
                    .setListener(new ResultDialog.OnResultListener() {
                        @Override
                        public void onPositive(ResultDialog dialog) {
                            // Cancels first; on success onCancelOrderSuccess has already finished
                            // this screen before the dialog is dismissed.
                            cancelOrder(orderCode);

                            if(dialogs != null && dialogs.size() > 0) {
                                for(ResultDialog item : dialogs) {
                                    if(item.equals(dialog)) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNegative(ResultDialog dialog) {
                            if(dialogs != null && dialogs.size() > 0) {
                                for(ResultDialog item : dialogs) {
                                    if(item.equals(dialog)) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    })
                    .build();
            dialogs.add(dialog);
            dialog.show();
        }

        if (view.equals(payButton)) {
            // Payment happens in PayTypeActivity. This screen refreshes when the Event_Order_Paied
            // bus event arrives.
            PayTypeActivity_.intentBuilder(this).withOrderCode(orderCode).withStartType(1).start();
        }

        if (view.equals(confirmReceiveButton)) {
            ResultDialog dialog = new ResultDialog.Builder()
                    .setNegativeText(getString(R.string.system_cancel))
                    .setTitle(getString(R.string.message_info))
                    .setMessage(getString(R.string.orderconfirmdialog))
                    .setContext(this)
                    .setHeight((int) (screenHeight / 5))
                    .setWidth((int) (screenWidth * 2 / 3))
                    .setShowTitle(true)
                    .setPositiveText(getString(R.string.message_ok))
                    .setShowPositive(true)
                    .setShowNegative(true)
                    .setListener(new ResultDialog.OnResultListener() {
                        @Override
                        public void onPositive(ResultDialog dialog) {
                            OrderCodeEntity order = new OrderCodeEntity();
                            order.orderCode = orderCode;
                            // Confirm receipt needs only the order code in an OrderCodeEntity. Its
                            // result goes to onConfirmReceiptResult.
                            confirmReceipt(order);

                            if (dialogs != null && dialogs.size() > 0) {
                                for (ResultDialog item : dialogs) {
                                    if (item.equals(dialog)) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onNegative(ResultDialog dialog) {
                            if (dialogs != null && dialogs.size() > 0) {
                                for (ResultDialog item : dialogs) {
                                    if (item.equals(dialog)) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    })
                    .build();
            dialogs.add(dialog);
            dialog.show();
        }
    }

    /**
     * Shows the loading dialog before the request, and bindOrderDetail dismisses it when the data
     * is bound.
     */
    void loadOrderDetail() {
        showLoadingDialog(true).show();
        fetchOrderDetail();
    }

    void fetchOrderDetail() {
        OrderDetialEntity entity = orderService.getOrderDetail(orderCode);
        bindOrderDetail(entity);
    }

    /**
     * Copies the trimmed displayed code, which bindOrderDetail set from orderCode, then confirms
     * with a toast.
     */
    void copyOrderCodeText() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(orderCodeText.getText().toString().trim());
        showLongToastRes(R.string.copyok);
    }

    void openLogistics() {
        // Does nothing until bindOrderDetail has stored a non-empty link.
        if(!TextUtils.isEmpty(logisticsLink)) {
            WebViewActivity_.intentBuilder(this).url(logisticsLink).start();
        }
    }
}
