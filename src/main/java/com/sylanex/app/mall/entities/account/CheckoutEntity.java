/*
 * Checkout summary read from JSON: products in three category groups, the coupons and cities on
 * offer, and the amount fields. serviceDate is bound to JSON, while serviceAddress and
 * addressDetail are ignored, so those two hold only values the client sets.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.CitiesModel;

import java.io.Serializable;
import java.util.List;

/**
 * 结算Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutEntity implements Serializable {
    public CheckoutItemGroupEntity PlaceProducts;
    public CheckoutItemGroupEntity ServicesProducts;
    public CheckoutItemGroupEntity NormalProducts;
    public List<CouponEntity> Coupons;
    public List<CitiesModel> Cities;
    public String serviceDate;
    /**
     * Excluded from JSON in both directions, so whatever is stored here stays on the client
     * object.
     */
    @JsonIgnore
    public String serviceAddress;
    public int BonusPoints;
    public float ProductAmount;
    public float Freight;
    public float NeedPayAmount;
    public float NeedPayOnLineAmount;
    public float NeedPayOffLineAmount;
    public float BPDeductibleAmount;
    public float DeductedFromBPAmount;
    public float OrderAmount;
    public float CouponAmount;
    public float DiscountAmount;
    public boolean IsJoinGroup;
    /**
     * Also ignored by Jackson; it holds a full AddressDetailEntity next to the bound checkout
     * fields.
     */
    @JsonIgnore
    public AddressDetailEntity addressDetail;
}
