/*
 * Jackson-mapped entry of a product's GrouponActivities list; fields bind by exact name, and extra
 * JSON properties are dropped.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollageListEntity implements Serializable {
    public int SkuId;
    public String GrouponCode;
    public String ProfilePhotoUrl;
    public String Colonel;
    public int Diff;
}
