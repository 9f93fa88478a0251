/*
 * Request body for a free checkout naming one SkuId and Quantity for a CityId, with activity and
 * groupon codes as strings.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 免费结算Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutFreeEntity implements Serializable {
    public int SkuId;
    public int Quantity;
    public int CityId;
    public String ActivityCode;
    public String GrouponCode;
}
