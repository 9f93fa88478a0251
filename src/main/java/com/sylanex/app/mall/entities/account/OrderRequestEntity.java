/*
 * Order placement request: city, coupon and activity codes, remarks, a points-deduction flag,
 * address, SKU and quantity, group-buy data, and nested booking details.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderRequestEntity implements Serializable {
    public int CityId;
    public String CouponCode;
    public String ActivityCode;
    public String Remarks;
    public boolean IsIntegralDeduct;
    public int DeliveryAddressId;
    public int SkuId;
    public int Quantity;
    /**
     * Lower-case name, unlike the other fields in this class.
     */
    public boolean isJoinGroup;
    public String GrouponCode;
    public List<OrderPlaceRequestEntity> PlaceBookInfo ;
    public OrderServiceRequestEntity ServiceBookInfo;
}
