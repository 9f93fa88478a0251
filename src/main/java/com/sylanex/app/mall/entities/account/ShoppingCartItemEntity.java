/*
 * One cart line: selection state, SKU data, price, quantity, spec strings, stock data and location
 * ids.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShoppingCartItemEntity implements Serializable {
    public boolean IsSelected;
    /**
     * Excluded from JSON both ways, so this flag lives only in memory and is never sent or filled
     * from a response.
     */
    @JsonIgnore
    public boolean IsChecked;

    public int Id;
    public int SaleStatus;
    public int SkuId;
    public String SkuName;
    public String SkuSubName;
    public float SkuPrice;
    public String SkuHeadImageUrl;
    public int Quantity;
    public List<String> SkuSpec;
    public boolean IsStockManagement;
    public int AvailableStock;
    public String StockTensionDesc;
    public int CityId;
    public int DistrictId;



}
