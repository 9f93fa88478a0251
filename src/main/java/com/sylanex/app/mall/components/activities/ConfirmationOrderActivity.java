/*
 * Shows an order summary built from a checkout result and submits the order when the user
 * confirms. bindCheckout is reached through setupTitleBar once the views are bound. It hides every
 * optional section, then reveals the place, service, normal-product, remarks and coupon sections
 * only when their data is present, filling in amounts, contact details and item lists. commitOrder
 * shows a loading dialog and calls submitOrder, which passes the createOrder result to
 * handleOrderResponse. That method closes the dialog and then either moves on to payment or a
 * result screen, or shows the server's message.
 */
package com.sylanex.app.mall.components.activities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ShoppingCartBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.CheckoutImageAdapter;
import com.sylanex.app.mall.components.adapters.CheckoutPlaceAdapter;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CheckoutEntity;
import com.sylanex.app.mall.entities.account.CheckoutItemEntity;
import com.sylanex.app.mall.entities.account.OrderRequestEntity;
import com.sylanex.app.mall.entities.account.OrderResponseEntity;
import com.sylanex.app.mall.utils.CommonUtils;

public class ConfirmationOrderActivity extends BaseActivity {
	
	/**
	 * Checkout data to display; when it is null, bindCheckout leaves every view as inflated.
	 */
	CheckoutEntity checkoutEntity;
	
	/**
	 * Order to submit. It also decides whether the remarks, points deduction and coupon rows are
	 * filled, and when it is null commitOrder does nothing.
	 */
	OrderRequestEntity requestEntity;
	
	float commodityPrice;  //商品价格
	
	ShoppingCartBusiness orderService;
		
	/**
	 * Pixel height of one row in the places list; bindCheckout resets it at its start, so repeated
	 * calls don't keep adding to it.
	 */
	int itemHeight;
	
	FrameLayout leftContainer;

	FrameLayout rightContainer;

	TextView titleView;
	
	TextView contactNameView;
	
	TextView contactPhoneView;
	
	TextView placeNameView;
	
	TextView placeCountView;
	
	TextView servicesNameView;
	
	TextView servicesCountView;
	
	TextView serviceBookDateView;
	
	TextView serviceBookAddressView;
	
	TextView normalNameView;
	
	TextView normalCountView;
	
	TextView remarksView;
	
	TextView totalAmountView;
	
	TextView couponPriceView;
	
	TextView orangeCoinOffsetView;
	
	TextView onlinePayView;
	
	TextView normalAddressView;
	
	TextView freightView;
	
	TextView failMoneyView;
	
	ListView placesListView;
	
	LinearLayout placesLayout;
	
	LinearLayout normalLayout;
	
	LinearLayout servicesLayout;
	
	LinearLayout remarksLayout;
	
	LinearLayout couponLayout;
	
	RecyclerView servicesRecyclerView;
	
	RecyclerView normalRecyclerView;
	
	CheckoutImageAdapter servicesAdapter;
	
	CheckoutImageAdapter normalAdapter;
	
	CheckoutPlaceAdapter placesAdapter;
	
	//commit order
	void handleOrderResponse(BaseModel<OrderResponseEntity> response){
		// Returns early once the activity is destroyed, so no dialog, toast or new screen is
		// touched after teardown.
		if(isDestroyed()){
			return;
		}
		
		// The loading dialog opened by commitOrder is closed before any outcome, including a null
		// response, which ends here with no message shown.
		dismissDialog();
		
		if(response == null){
			return;
		}
		
		// Success needs both Result and Data, so a true Result with null Data falls through to the
		// toast with response.Message.
		if(response.Result && response.Data != null) {
			// When payment is still needed, the order code goes to the pay-type screen. Otherwise
			// the order is complete, so the payment result screen opens as a success with start
			// type 1 and Event_CommitOrder is posted on eventBus.
			if(response.Data.IsNeedPay) {
				PayTypeActivity_.intentBuilder(this)
					.withOrderCode(response.Data.OrderCode)
					.start();
			} else {
				PaymentResultActivity_.intentBuilder(this)
					.withStartType(1)
					.withResult(true)
					.start();
				
				Message2 message = new Message2<>();
				message.setEvent(EventType.Event_CommitOrder);
				eventBus.post(message);
			}
			
            // The screen closes after either success path, so going back does not return to the
            // submitted order.
            finish();
		} else {
			showLongToast(response.Message);
		}
	}
	
	/**
	 * Returns only after createOrder does and hands its result straight on, so it must run off the
	 * main thread, and handleOrderResponse must reach the main thread before it touches views.
	 */
	void submitOrder(final OrderRequestEntity entity) {
		BaseModel<OrderResponseEntity> response = orderService.createOrder(entity);
		handleOrderResponse(response);
	}
	
	void setupTitleBar(){
		// pageName and cacheKey are set before the checkout is drawn; bindCheckout uses the view
		// fields without null checks, so the views must already be bound.
		pageName = "提交订单";
		cacheKey = "ConfirmationOrderActivity";
		bindClickListener(leftContainer);
		setTextRes(titleView, R.string.place_order);
		bindCheckout();
	}
	void bindCheckout() {
		// Base row height of 160dp in pixels, which grows below when the places list is shown.
		itemHeight = (int) CommonUtils.dpToPx(this, 160);
		
		// Every optional section starts hidden, so each one becomes visible only through its own
		// data check below.
		if(checkoutEntity != null) {
			placesLayout.setVisibility(View.GONE);
			servicesLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.GONE);
			remarksLayout.setVisibility(View.GONE);
			couponLayout.setVisibility(View.GONE);
			
			if(checkoutEntity.addressDetail != null) {
				if(!TextUtils.isEmpty(checkoutEntity.addressDetail.ConsigneeName)) {
					contactNameView.setText(checkoutEntity.addressDetail.ConsigneeName);
				}
				
				if(!TextUtils.isEmpty(checkoutEntity.addressDetail.ConsigneePhone)) {
					contactPhoneView.setText(checkoutEntity.addressDetail.ConsigneePhone);
				}
			}
			
			//橙币抵扣
			orangeCoinOffsetView.setText(String.format(getString(R.string.system_price),0.0));
			
			//在线支付
			onlinePayView.setText(CommonUtils.formatPrice(commodityPrice, true));
						
			// Remarks, the points deduction and the coupon row depend on the order request.
			// Without it the deduction stays at 0.0 and the coupon row stays hidden.
			if(requestEntity != null) {
				if(!TextUtils.isEmpty(requestEntity.Remarks)) {
					remarksLayout.setVisibility(View.VISIBLE);
					remarksView.setText(requestEntity.Remarks);
				}
				
				//橙币抵扣
				orangeCoinOffsetView.setText(String.format(getString(R.string.system_price), checkoutEntity.DeductedFromBPAmount));
				
				//优惠劵
				if(checkoutEntity.CouponAmount > 0) {
					couponLayout.setVisibility(View.VISIBLE);
					couponPriceView.setText(String.format(getString(R.string.system_price), checkoutEntity.CouponAmount));
				}
			}
						
			// The total comes from OrderAmount. The online-pay text set earlier from
			// commodityPrice is replaced at the end of this method by NeedPayOnLineAmount.
			totalAmountView.setText(CommonUtils.formatPrice(checkoutEntity.OrderAmount, true));
			
			if(checkoutEntity.PlaceProducts != null && checkoutEntity.PlaceProducts.Skus != null && checkoutEntity.PlaceProducts.Skus.size() > 0) {
				placesLayout.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(checkoutEntity.PlaceProducts.CategoryName)) {
					placeNameView.setText(checkoutEntity.PlaceProducts.CategoryName);
				}
				placeCountView.setText(String.format(getString(R.string.shopcart_itemcount), checkoutEntity.PlaceProducts.TotalCount));
				//设置高度
				itemHeight = itemHeight + (int) CommonUtils.dpToPx(this, 11 + 2);
				LayoutParams w = placesListView.getLayoutParams();
				
				// The height covers every row plus a 1dp gap between rows, minus 1dp, so the list
				// is sized to its rows. For example, if 1dp maps to 2px, a row is 320 + 26 =
				// 346px, and three rows give 346 × 3 + 2 × 2 − 2 = 1040px.
				w.height = itemHeight * checkoutEntity.PlaceProducts.Skus.size() + (int) CommonUtils.dpToPx(this, 1) * (checkoutEntity.PlaceProducts.Skus.size() -1) - (int) CommonUtils.dpToPx(this, 1);
				
				placesAdapter = new CheckoutPlaceAdapter(checkoutEntity.PlaceProducts.Skus, this);

				placesListView.setAdapter(placesAdapter);
				// The listener is set after the adapter and followed by notifyDataSetChanged, so
				// rows are bound again with the listener present.
				placesAdapter.setListener(new CheckoutPlaceAdapter.PlaceActionListener() {

					@Override
					public void onPlaceViewsBound(TextView placeTitleView, LinearLayout placeTitleLayout, ImageView certIconView, TextView placeDetailView, LinearLayout placeDetailLayout) {
						// Restyles each bound place row: the detail text is indented 15dp, the
						// title wraps its content with no weight, the certificate icon is hidden,
						// the detail block gets 10dp top and 5dp bottom margins, and the title
						// turns gray.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						params.setMargins((int)CommonUtils.dpToPx(ConfirmationOrderActivity.this, 15), 0, 0, 0);
						placeDetailView.setLayoutParams(params);

						placeTitleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0));
						certIconView.setVisibility(View.GONE);
						
						LinearLayout.LayoutParams itemDetailParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
						itemDetailParams.setMargins(0, (int)CommonUtils.dpToPx(ConfirmationOrderActivity.this, 10), 0, (int)CommonUtils.dpToPx(ConfirmationOrderActivity.this, 5));
						placeDetailLayout.setLayoutParams(itemDetailParams);
						placeTitleView.setTextColor(getColorValue(R.color.gray_999999));
						placeTitleLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPlaceSelected(int position, CheckoutItemEntity entity) {											
						
					}
					
				});
				
				placesAdapter.notifyDataSetChanged();
			}
			
			//处理服务场
			if(checkoutEntity.ServicesProducts != null && checkoutEntity.ServicesProducts.Skus != null && checkoutEntity.ServicesProducts.Skus.size() > 0) {
				servicesLayout.setVisibility(View.VISIBLE);
				
				// Service items scroll horizontally with their own layout manager; the
				// normal-product list below uses a separate one.
				LinearLayoutManager layout = new LinearLayoutManager(this);
		        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
		        servicesRecyclerView.setLayoutManager(layout);
		        
				if(!TextUtils.isEmpty(checkoutEntity.ServicesProducts.CategoryName)) {
					servicesNameView.setText(checkoutEntity.ServicesProducts.CategoryName);
				}
				servicesCountView.setText(String.format(getString(R.string.shopcart_itemcount), checkoutEntity.ServicesProducts.TotalCount));
				
				// The booking date and address replace the layout's text only when they are
				// non-empty.
				if(!TextUtils.isEmpty(checkoutEntity.serviceDate)) {
					serviceBookDateView.setText(checkoutEntity.serviceDate);
				}
				
				if(!TextUtils.isEmpty(checkoutEntity.serviceAddress)) {
					serviceBookAddressView.setText(checkoutEntity.serviceAddress);
				}
				
				servicesAdapter = new CheckoutImageAdapter(this, checkoutEntity.ServicesProducts.Skus);
		        servicesRecyclerView.setAdapter(servicesAdapter);				
			}
			
			//处理普通商品
			if(checkoutEntity.NormalProducts != null && checkoutEntity.NormalProducts.Skus != null && checkoutEntity.NormalProducts.Skus.size() > 0) {
				normalLayout.setVisibility(View.VISIBLE);
				
				// The delivery address comes from the same addressDetail as the contact name and
				// phone, and is skipped when that is null.
				if(checkoutEntity.addressDetail != null && !TextUtils.isEmpty(checkoutEntity.addressDetail.StreetAddress)) {
					normalAddressView.setText(checkoutEntity.addressDetail.StreetAddress);
				}
								
				if(!TextUtils.isEmpty(checkoutEntity.NormalProducts.CategoryName)) {
					normalNameView.setText(checkoutEntity.NormalProducts.CategoryName);
				}
				normalCountView.setText(String.format(getString(R.string.shopcart_itemcount), checkoutEntity.NormalProducts.TotalCount));
				
				LinearLayoutManager layout = new LinearLayoutManager(this);
		        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
		        normalRecyclerView.setLayoutManager(layout);
		        
		        normalAdapter = new CheckoutImageAdapter(this, checkoutEntity.NormalProducts.Skus);
		        normalRecyclerView.setAdapter(normalAdapter);
			}
						
			//线下支付
			failMoneyView.setText(CommonUtils.formatPrice(checkoutEntity.NeedPayOffLineAmount, true));
			
			//运费
			freightView.setText(String.format(getString(R.string.system_addprice), checkoutEntity.Freight));
			
			//在线支付
			onlinePayView.setText(CommonUtils.formatPrice(checkoutEntity.NeedPayOnLineAmount, true));
		}
	}
	
	void commitOrder() {
		// The loading dialog shown here is dismissed in handleOrderResponse. With no request
		// entity the tap is ignored and no dialog appears.
		if(requestEntity != null) {
			showLoadingDialog(true).show();
			submitOrder(requestEntity);
		}
	}
}
