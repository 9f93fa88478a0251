/*
 * Named group of checkout lines; TotalCount is its own field and is not computed from Skus, so the
 * two values can differ.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 结算商品组Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutItemGroupEntity implements Serializable {
    public String CategoryName;
    public int TotalCount;
    public List<CheckoutItemEntity> Skus;
}
