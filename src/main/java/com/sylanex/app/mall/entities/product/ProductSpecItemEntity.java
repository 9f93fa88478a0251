/*
 * Jackson-mapped spec item; only its id and name come from JSON.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductSpecItemEntity implements Serializable {
    public int SpecItemId;
    public String SpecItemName;
    /**
     * Skipped by Jackson, so it stays 0 unless code sets it.
     */
    @JsonIgnore
    public int SaleStatus;
}
