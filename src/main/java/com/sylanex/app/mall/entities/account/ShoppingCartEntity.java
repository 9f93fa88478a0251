/*
 * Shopping cart contents: cart code, total count, float total amount and the item list.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCartEntity implements Serializable{
    public String Code;
    public int TotalCount;
    public float TotalAmount;
    public List<ShoppingCartItemEntity> Items;
}
