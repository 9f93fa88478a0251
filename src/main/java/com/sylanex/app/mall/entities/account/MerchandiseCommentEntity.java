/*
 * One product review as read from JSON: score, text, reviewer nickname and photo, image URLs and a
 * creation time kept as a string.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MerchandiseCommentEntity implements Serializable {
    public int Id;
    public boolean IsUploadedImages;
    public int Score;
    public String Content;
    public String CustomerNickName;
    public String CustomerProfilePhotoUrl;
    public List<String> CommentImagesUrl;
    public String CreatedAt;
}
