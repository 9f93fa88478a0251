/*
 * Payment request naming an order and a pay way given as an int code.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayRequestEntity implements Serializable {
    public String OrderCode;
    public int PayWay;
}
