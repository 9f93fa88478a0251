/*
 * Request body naming a sku, quantity, city and coupon code, with an IsIntegralDeduct flag for
 * points deduction.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DedutionInfoEntity implements Serializable {
    public int CityId;
    public String CouponCode;
    public int Quantity;
    public int SkuId;
    public boolean IsIntegralDeduct;
}
