/*
 * One product line at checkout that combines sku identity, quantity and stock, price and discount
 * figures, point rates, freight and activity data. BookDateString and BookDate are ignored by
 * Jackson, so booking data lives only on the client, while Address and TakeType are read from
 * JSON.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.product.ActivitiesEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 结算商品Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutItemEntity implements Serializable {
    public int SkuId;
    public int ProductId;
    public int CategoryId;
    public String SkuCode;
    public String SkuName;
    public List<String> SkuSpec;
    public int Quantity;
    public int AvailableStock;
    /**
     * TotalPrice and SkuPrice are separate fields; nothing here computes one from the other and
     * Quantity.
     */
    public float TotalPrice;
    public float SkuPrice;
    public int ActivityId;
    public float Rate;//普通积分比例
    public float PayRate;
    public float NeedPayOnLineAmount;
    public float NeedPayOffLineAmount;
    public int MerchantId;
    public List<ActivitiesEntity> Activities;
    public float CouponShareAmount;
    public float DiscountPrice;
    public float RewardOfPurchaseRate;//购物赠送积分比例
    public boolean IsNeedFreight;
    public float Freight;
    public float ActivityPrice;
    public boolean IsBPsBeableToUse;//是否可用积分抵扣
    /**
     * IsStockManagement and StockTensionDesc arrive in the same JSON as AvailableStock; no check
     * against Quantity is made in this class.
     */
    public boolean IsStockManagement;
    public String StockTensionDesc;
    @JsonIgnore
    public String BookDateString;
    @JsonIgnore
    public Date BookDate;
    public String Address;
    public ImageModel Image;
    public int TakeType;
}
