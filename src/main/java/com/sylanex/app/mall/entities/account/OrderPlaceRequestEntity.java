/*
 * One booking slot for an order: a SKU id and a time kept as text.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPlaceRequestEntity implements Serializable {
    public int SkuId;
    public String Time;
}
