/*
 * Coupon data with a TypeOfDeductible string label and Over, Off and DiscountRate as float
 * parameters.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 优惠券Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CouponEntity implements Serializable {
    public String Name;
    public String Desc;
    public String CouponCode;
    public String TypeOfDeductible;
    public float Over;//满减金额
    public float Off;//消减金额
    public float DiscountRate;
    public String CouponBeginAt;
    public String CouponEndAt;
    /**
     * IsUsed and IsSelected are plain flags read from JSON; nothing in this class limits how many
     * coupons are selected.
     */
    public boolean IsUsed;
    public boolean IsSelected;//是否已选择
}
