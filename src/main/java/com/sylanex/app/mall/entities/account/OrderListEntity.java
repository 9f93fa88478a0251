/*
 * One row of an order list, with codes, type and status plus their texts, float amounts, image
 * resources, creation time and action flags.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderListEntity implements Serializable {
    public int Tatol;
    public String Code;
    public String GrouponCode;
    public int OrderType;
    public String OrderTypeDesc;
    public int OrderStatus;
    public String OrderStatusName;
    public float ProductAmount;
    public float OrderAmount;
    public float PaidAmount;
    public float NeedPayOnLineAmount;
    public float NeedPayOffLineAmount;
    public String CreatedAt;
    public List<ImageModel> ImgResources;
    public boolean NeedPayRestPayment;
    public boolean CanApplyAfterSales;
    public boolean CanComment;

    /**
     * This is a boxed Boolean, unlike the other flags, so it stays null when the key is missing
     * instead of reading as false.
     */
    public Boolean IsGrouponOrder;
}
