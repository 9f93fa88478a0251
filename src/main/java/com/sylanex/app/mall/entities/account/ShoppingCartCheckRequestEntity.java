/*
 * Request body listing the SKU ids selected in the cart for a given city.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCartCheckRequestEntity implements Serializable{
    public int CityId;
    public List<Integer> SelectedSkus ;
}
