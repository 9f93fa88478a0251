/*
 * One groupon order row that keeps the groupon status and the ordinary order status apart, each as
 * a numeric code with its text.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ShareEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollageOrderItemEntity implements Serializable {
    public String OrderCode;
    public String GrouponCode;
    public int GrouponOrderStatus;
    public String GrouponOrderStatusDesc;

    public int OrderStatus;
    public String OrderStatusName;
    public String CreatedAt;
    public String CompletedAt;
    /**
     * OrderAmount is an int here, unlike the float amounts in CheckoutEntity, and the timestamps
     * above stay strings.
     */
    public int OrderAmount;
    public int Total;
    public List<ImageModel> ImgResources;
    public boolean CanApplyAfterSales;
    public boolean CanComment;
    public int SkuId;
    /**
     * Two ShareEntity values, one for the mini program and one for H5, so each share channel gets
     * its own payload.
     */
    public ShareEntity MiniProgramShareInfo;
    public ShareEntity H5ShareInfo;
}
