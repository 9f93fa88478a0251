/*
 * Float amounts returned for the points and coupon deductions of a purchase; this class only holds
 * them.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingDeductibleEntity implements Serializable{
     public float NeedPayOnLineAmount;//需要支付的线上金额
     public float OriginalDeductedFromBPAmount;//符合原始抵扣规则的可用积分金额
     public float DeductedFromBPAmount;//实际用于抵扣的积分金额
     public float CouponAmount;//优惠券减免金额
}
