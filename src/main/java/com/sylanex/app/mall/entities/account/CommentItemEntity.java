/*
 * One order line in the comment list, with sku and product ids, spec text, a list image URL, and
 * CommentId with CommmentStatus.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentItemEntity implements Serializable {
    public String OrderCode;
    public int CommentId;
    public int CommmentStatus;
    public int SkuId;
    public int ProductId;
    public String SkuSpec;
    public String ProductListImageUrl;
    public String SkuName;
}
