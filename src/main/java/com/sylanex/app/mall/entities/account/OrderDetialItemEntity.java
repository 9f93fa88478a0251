/*
 * One line of an order detail: the SKU with its price, pay rate and settlement price, the
 * quantity, an image, spec strings, a booking time and an address.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetialItemEntity implements Serializable {
    public int SkuId;
    public String SkuName;
    public float SkuPrice;
    public float PayRate;
    public float SettlementPrice;
    public int Quantity;
    public ImageModel Image;
    public List<String> SkuSpec;
    public String BookTime;
    public String Address;
}
