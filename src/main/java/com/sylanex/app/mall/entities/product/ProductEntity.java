/*
 * Top-level product detail deserialized from JSON that ties the other product entities together.
 * CurSku holds one SKU's prices, images and activity. Specs lists spec groups whose items are
 * ProductSpecItemEntity. SkuSpecMaps lists entries that pair a list of spec item ids with a SKU
 * id, a price and stock. Merchant, location, payment, service and case data sit alongside as plain
 * fields and lists.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.account.MerchandiseCommentEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductEntity implements Serializable {
    public int Id;
    public String MerchantName;
    public int MerchantId;
    public ProductSkuEntity CurSku;
    public MerchandiseCommentEntity Comment;
    public List<ProductSkuMapEntity> SkuSpecMaps;
    public List<ProductSpecEntity> Specs;
    public int SpecShowType;
    public List<ProductSpecItemEntity> AvailableItems;
    public List<CollageListEntity> GrouponActivities;
    public int TakeType;
    public int CityId;
    public int ProvinceId;
    public int AreaId;
    public int PayType;
    public float PayRate;
    public float Freight;
    public int CategoryId;
    public List<String> Labels;
    public List<ProductCaseEntity> MerchantCase;
    public String DescH5Link;
    public String ServiceWeChat;
    public ImageModel ServiceQrCodeResource;
    public String ContactsPhone;
    public float Longitude;
    public float Latitude;
    public String StreetAddress;
    public List<SupportingServicesEntity> SupportingServices;
}
