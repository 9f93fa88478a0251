/*
 * Service booking details nested in an order request: delivery address id, SKU id and a time kept
 * as text.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderServiceRequestEntity implements Serializable {
    public int DeliveryAddressId;
    public int SkuId;
    public String Time;
}
