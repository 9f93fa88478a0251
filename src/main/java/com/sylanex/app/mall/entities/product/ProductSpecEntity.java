/*
 * Jackson-mapped spec group from ProductEntity.Specs, naming the spec and listing its selectable
 * items; extra JSON properties are ignored.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductSpecEntity implements Serializable {
    public int SpecId;
    public String SpecName;
    public List<ProductSpecItemEntity> Items;
}
