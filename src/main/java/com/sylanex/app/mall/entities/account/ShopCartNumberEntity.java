/*
 * Cart count response that adds the total item quantity to BaseEntity's fields.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopCartNumberEntity extends BaseEntity implements Serializable {
   /**
    * This is a primitive, so it reads as 0 when missing.
    */
   public int TotalQuantity;
}
