/*
 * Carries the detail of one Groupon activity as a single JSON payload: product identity and image,
 * the activity's condition, name and prices, the current SKU with its specs and SKU-to-spec maps,
 * the joined members and the open GrouponOrder, plus separate H5 and mini-program share info.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.product.ProductSkuEntity;
import com.sylanex.app.mall.entities.product.ProductSkuMapEntity;
import com.sylanex.app.mall.entities.product.ProductSpecEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollageDetailEntity implements Serializable {

    public int Id;

    public int ProductId;

    public String Name;

    public String SubName;

    public ImageModel Image;

    public String Notice;

    public int ActivityCondition;

    public String ActivityName;

    /**
     * ActivityPrice, UnitPrice and CostSaving arrive as separate floats; this class computes no
     * relation between them.
     */
    public float ActivityPrice;

    public float UnitPrice;

    public float CostSaving;

    public int CityId;

    public ProductSkuEntity CurSku;

    /**
     * Each element carries only a photo URL and a nickname.
     */
    public List<GrouponOrderItemsEntity> GrouponOrderItems;

    public GrouponOrderEntity GrouponOrder;

    public List<ProductSpecEntity> Specs;

    public int EndTimeSpan;

    public List<ProductSkuMapEntity> SkuSpecMaps;

    public ShareEntity H5ShareInfo;

    public ShareEntity MiniProgramShareInfo;

}
