/*
 * Jackson-mapped SKU detail used as ProductEntity.CurSku, holding prices, sale status, description
 * content, images, an ActivityEntity and share info. Unknown JSON properties are ignored, and Java
 * serialization of the whole object only works if the ImageModel, ShareEntity and TemplateEntity
 * values it holds are serializable too.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ShareEntity;
import com.sylanex.app.mall.entities.content.TemplateEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductSkuEntity implements Serializable {
    public int Id;
    public String Code;
    public String Name;
    public String SubName;
    public float Score;
    public float MarketPrice;
    public float SalePrice;
    public int SaleStatus;
    public String DescH5Link;
    public String Desc;
    public List<TemplateEntity> DescTemplates;
    public List<ImageModel> Image;
    public ActivityEntity Activity;
    public ShareEntity ShareInfo;
    public String SkuSpecRelation;
}
