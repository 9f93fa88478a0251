/*
 * Describes one merchant case with descriptive text, scene and merchant ids, a float price, its
 * CaseImageEntity images and share info. Jackson binds public fields by name, so renaming SeceneId
 * or SeceneName changes which JSON key fills them.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.ShareEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CaseItemEntity extends BaseEntity implements Serializable{
    public int Id;
    public String Title;
    public String Theme;
    public String Tags;
    public int SeceneId;
    public String SeceneName;
    public String HeadImgPath;
    public String Place;
    public String Content;
    public String PackageContent;
    public String ContactsPhone;
    /**
     * Price is a float, so fractional amounts carry float rounding.
     */
    public float Price;
    public String MerchantName;
    public int MerchantId;
    /**
     * Null rather than empty when the JSON omits Imgs.
     */
    public List<CaseImageEntity> Imgs;
    public ShareEntity ShareInfo;
}
