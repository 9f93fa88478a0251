/*
 * Jackson-mapped case item listed in a product's MerchantCase; each public field binds to the JSON
 * property with the same spelling, including SeceneId, and unrecognised properties are ignored
 * during deserialization.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductCaseEntity implements Serializable {
    public int Id;
    public String Title;
    public int MerchantId;
    public String MerchantName;
    public String HeadImgPath;
    public String Theme;
    public String Content;
    public String Place;
    public int SeceneId;
    public float Price;
    public String PackageContent;
    public String Tags;
    public int Sort;
    public boolean IsShow;
    public boolean IsEnabled;
}
