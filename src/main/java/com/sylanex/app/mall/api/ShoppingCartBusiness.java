/*
 * Cart edits all go through submitCart, which adds the stored cart code and current city id and,
 * on success, stores the cart code the server returned. The edit methods differ only in the
 * MidifyType and fields they set. The cart code lives in an encrypted preference under
 * SP_CartCode, read by getCartCode and written by saveCartCode, and fetchCart and getCartNumber
 * also send it. Checkout, order, payment and coupon calls hand a request to accountApi and return
 * its model whatever its Result.
 */
package com.sylanex.app.mall.api;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CheckoutEntity;
import com.sylanex.app.mall.entities.account.CheckoutFreeEntity;
import com.sylanex.app.mall.entities.account.CheckoutRequestEntity;
import com.sylanex.app.mall.entities.account.CouponEntity;
import com.sylanex.app.mall.entities.account.FetchShoppingCartRequestEntity;
import com.sylanex.app.mall.entities.account.OrderPayInfoEntity;
import com.sylanex.app.mall.entities.account.OrderPayInfoRequestEntity;
import com.sylanex.app.mall.entities.account.OrderRequestEntity;
import com.sylanex.app.mall.entities.account.OrderResponseEntity;
import com.sylanex.app.mall.entities.account.PayRequestEntity;
import com.sylanex.app.mall.entities.account.PayResponseEntity;
import com.sylanex.app.mall.entities.account.RedeemCodeEntity;
import com.sylanex.app.mall.entities.account.ShopCartNumberEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartCheckRequestEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartRequestEntity;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.List;

/**
 * Cart and order calls through the account client in accountApi. Each catches Exception, prints it and
 * returns null, so callers get null both for a failed call and for no response.
 */
public class ShoppingCartBusiness extends BaseBusiness
{
	/**
	 * Not assigned in this class. submitCart, checkSelectedItems and fetchCart dereference
	 * it, so it has to be set first, as ShoppingCartAsyncBusiness.initialize does.
	 */
	CityBusiness locationHelper;
	
	/**
	 * Uses MidifyType 4 with only SkuId set; selectAllItems sends the same type with SelectedAll
	 * instead.
	 */
	public BaseModel<ShoppingCartEntity> toggleItemSelection(int skuId)
	{
		ShoppingCartRequestEntity request = new ShoppingCartRequestEntity();
		request.MidifyType = 4;
		request.SkuId = skuId;
		return submitCart(request);
	}
	
	/**
	 * Sends MidifyType 1 with both the SKU and the quantity to add.
	 */
	public BaseModel<ShoppingCartEntity> addToCart(int skuId, int qty)
	{
		ShoppingCartRequestEntity request = new ShoppingCartRequestEntity();
		request.MidifyType = 1;
		request.SkuId = skuId;
		request.Quantity = qty;
		return submitCart(request);
	}
	
	public BaseModel<CheckoutEntity> checkoutFree(CheckoutFreeEntity request)
	{
		try
		{
			return accountApi.checkoutFree(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public BaseModel<OrderResponseEntity> createOrder(OrderRequestEntity request)
	{
		BaseModel<OrderResponseEntity> response = null;
		try
		{
			response = accountApi.createOrder(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}
	
	public BaseModel<PayResponseEntity> payOrder(PayRequestEntity request)
	{
		try
		{
			return accountApi.pay(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public BaseModel<CouponEntity> redeemCode(RedeemCodeEntity request)
	{
		try
		{
			return accountApi.redeemCoupon(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}	
	
	/**
	 * The cart code and city id are set before the try, so a null locationHelper or an exception
	 * from reading them reaches the caller. The response comes back whatever its Result; only a
	 * successful one updates the stored cart code.
	 */
	protected BaseModel<ShoppingCartEntity> submitCart(ShoppingCartRequestEntity request)
	{
		BaseModel<ShoppingCartEntity> response = null;
		
		request.ShopCartCode = getCartCode();
		request.CityId = locationHelper.getCurrentCityId(); 
		
		try
		{
			response = accountApi.addToShoppingCart(request);
			if (response != null)
				if (response.Result)
					syncCartCode(response.Data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}

	public BaseModel<OrderPayInfoEntity> getOrderPayInfo(String orderCode)
	{
		BaseModel<OrderPayInfoEntity> response = null;
		try
		{
			OrderPayInfoRequestEntity request = new OrderPayInfoRequestEntity();
			request.OrderCode = orderCode;
			response = accountApi.getOrderPayInfo(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * MidifyType 3 sends the whole list in CheckedSkuIds and no single SkuId.
	 */
	public BaseModel<ShoppingCartEntity> removeItems(List<Integer> items)
	{
		ShoppingCartRequestEntity request = new ShoppingCartRequestEntity();
		request.MidifyType = 3;
		request.CheckedSkuIds = items;
		return submitCart(request);
	}

	public BaseModel<ShoppingCartEntity> selectAllItems(boolean isAllItems)
	{
		ShoppingCartRequestEntity request = new ShoppingCartRequestEntity();
		request.MidifyType = 4;
		request.SelectedAll = isAllItems;
		return submitCart(request);
	}

	/**
	 * A null cart leaves the stored code untouched; a cart whose Code is null is still saved.
	 */
	public void syncCartCode(ShoppingCartEntity entity)
	{
		if(entity != null){
			saveCartCode(entity.Code);
		}
	}

	public BaseModel<CheckoutEntity> getCheckout(int cityId)
	{
		BaseModel<CheckoutEntity> response = null;
		try
		{
			CheckoutRequestEntity request = new CheckoutRequestEntity();
			request.CityId = cityId;	
			response = accountApi.checkout(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * MidifyType 2 carries currentQty as Quantity for the SKU.
	 */
	public BaseModel<ShoppingCartEntity> updateQuantity(int skuId, int currentQty)
	{
		ShoppingCartRequestEntity request = new ShoppingCartRequestEntity();
		request.MidifyType = 2;
		request.SkuId = skuId;
		request.Quantity = currentQty;
		return submitCart(request);
	}

	/**
	 * Takes the same entity as checkoutFree but calls joinGroupon.
	 */
	public BaseModel<CheckoutEntity> checkoutGroupon(
			CheckoutFreeEntity checkoutFreeEntity)
	{
		try
		{
			return accountApi.joinGroupon(checkoutFreeEntity);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * A null or empty list returns null without any call; the city id is read outside the try, so
	 * a missing locationHelper throws to the caller.
	 */
	public BaseModel checkSelectedItems(List<Integer> skuIds)
	{
		if(skuIds == null || skuIds.size() == 0)
			return null;
		
		ShoppingCartCheckRequestEntity request = new ShoppingCartCheckRequestEntity();
		request.CityId = locationHelper.getCurrentCityId();
		request.SelectedSkus = skuIds;
		try
		{
			return accountApi.checkShoppingCart(request);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public void saveCartCode(String code)
	{
		// Stored encrypted under SP_CartCode; logout stores an empty string here.
		CommonUtils.putEncryptedPref(context, "SP_CartCode", code);
	}

	public BaseModel<ShoppingCartEntity> fetchCart()
	{
		BaseModel<ShoppingCartEntity> response = null;
 
		try{
			FetchShoppingCartRequestEntity request = new FetchShoppingCartRequestEntity();
			request.CityId = locationHelper.getCurrentCityId();
			request.Key = getCartCode();
			// A city id of 0 skips the request, so the method returns null, the same as a failed
			// call. For example, with a current city id of 0 no cart is fetched and the stored
			// cart code stays as it was.
			if (request.CityId != 0)
			{ 
				response = accountApi.fetchShoppingCart(request);
				if (response != null)
					if (response.Result)
						syncCartCode(response.Data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return response;
	}

	public BaseModel<ShopCartNumberEntity> getCartNumber()
	{
		try
		{
			// The stored cart code is passed as is, even before any has been saved.
			return accountApi.getCartCount(getCartCode());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Read back from the encrypted preference that saveCartCode writes; login, submitCart and
	 * fetchCart send this value.
	 */
	public String getCartCode()
	{
		return CommonUtils.getEncryptedPref(context, "SP_CartCode");
	}
}
