/*
 * Pay information for an order: its code and the amount still due online, held as a float.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPayInfoEntity implements Serializable{
    public float NeedPayOnLineAmount;
    public String OrderCode;
}
