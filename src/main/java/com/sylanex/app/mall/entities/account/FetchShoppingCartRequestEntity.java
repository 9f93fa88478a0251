/*
 * Request body asking for a shopping cart by city id and a key string.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FetchShoppingCartRequestEntity implements Serializable {
    public int CityId;
    public String Key;
}
