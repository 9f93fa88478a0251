/*
 * Full detail of one order as read from JSON: identifiers, type and status codes with their texts,
 * contact data, a set of float amounts, action flags, shipping data and line items.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetialEntity implements Serializable {
    public String Code;
    public String GrouponCode;
    public String CreatedAt;
    public int OrderType;
    public String PayWay;
    public String Remarks;
    public int OrderStatus;
    public String OrderStatusDesc;
    public String ContactName;
    public String ContactMobile;
    /**
     * These amounts are floats and arrive already computed; this class does no arithmetic between
     * them.
     */
    public float ProductAmount;
    public float Freight;
    public float PaidAmount;
    public float OrderAmount;
    public float DeductedFromBPAmount;
    public float SettlementAmount;
    public float PaidOnlineAmount;
    public float NeedPayOnLineAmount;
    public float NeedPayOffLineAmount;
    public float PaidOfflineAmount;
    public float CouponAmount;

    /**
     * Flags that say which follow-up actions the order allows.
     */
    public boolean CanComment;
    public boolean CanApplyAfterSales;
    public boolean NeedPayRestPayment;

    public DistributionModel Distribution;
    public List<OrderDetialItemEntity> Items;

}
