/*
 * Result of placing an order: the order code and whether payment is still needed.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderResponseEntity implements Serializable {
    public String OrderCode;
    public boolean IsNeedPay;
}
