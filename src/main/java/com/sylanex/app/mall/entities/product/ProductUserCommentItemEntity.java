/*
 * Jackson-mapped user comment with reviewer info, image URLs, a score, content, the merchant's
 * reply text and a list of ReplaiesEntity replies; fields bind by exact name, and unmatched JSON
 * properties are ignored.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.account.ReplaiesEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductUserCommentItemEntity implements Serializable {
    public int Id;
    public String CustomerProfilePhotoUrl;
    public String CustomerNickName;
    public List<String> CommentImagesUrl;
    public List<ReplaiesEntity> Replaies;
    public boolean IsUploadedImages;
    public String CreatedAt;
    public int Score;
    public String Content;
    public String MerchantReplyContent;
}
