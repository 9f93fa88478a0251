/*
 * Key, Name and Value triple shaped like KeyValueItem, but without the checked flag or the
 * toString override.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 取消订单Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancleOrderEntity implements Serializable {
    public int Key;
    public String Name;
    public String Value;
}
