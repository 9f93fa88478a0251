/*
 * Request body for cart changes: city, cart code, SKU, selection flags, quantity, a modify-type
 * code and the checked SKU ids.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCartRequestEntity implements Serializable {
     public int CityId;
     public String ShopCartCode;
     public int SkuId;
     public boolean IsSelected;
     public boolean SelectedAll;
     public int Quantity;
     public int MidifyType ;
     public List<Integer> CheckedSkuIds ;
}
