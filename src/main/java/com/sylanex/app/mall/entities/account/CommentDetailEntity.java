/*
 * Posted comment as shown: score, text, image URLs, the author's nickname and photo, and any
 * replies.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentDetailEntity implements Serializable {
    public int Id;
    public String CreatedAt;
    public boolean IsUploadedImages;
    public String Content;
    public int Score;
    public List<String> CommentImagesUrl;
    public String CustomerProfilePhotoUrl;
    /**
     * Replies arrive both as the Replaies list and as the separate MerchantReplyContent string.
     */
    public List<ReplaiesEntity> Replaies;
    public String CustomerNickName;
    public String MerchantReplyContent;
}
