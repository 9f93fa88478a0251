/*
 * Redeem code data with city, SKU, quantity and the float amount still due online.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RedeemCodeEntity implements Serializable {
    public int CityId;
    public int SkuId;
    public int Quantity;
    public float NeedPayOnLineAmount;
    public String Code;
}
