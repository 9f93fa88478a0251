/*
 * One SKU option in ProductEntity.SkuSpecMaps, pairing a list of spec item ids with a SKU id,
 * prices, stock and activity.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductSkuMapEntity implements Serializable {
    public List<Integer> SkuSpecItemId;
    public int SkuId;
    public String Name;
    public String SubName;
    public float SalePrice;
    public float MarketPrice;
    public ActivityEntity Activity;
    public int AvailableStock;
    /**
     * SpecName and Checked are ignored by Jackson in both directions, so their values only ever
     * come from code.
     */
    @JsonIgnore
    public String SpecName;
    public String SkuSpecRelation;
    public boolean IsStockManagement;
    public int SaleStatus;
    @JsonIgnore
    public boolean Checked;
    public String StockTensionDesc;
}
