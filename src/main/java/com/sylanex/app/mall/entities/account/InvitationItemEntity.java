/*
 * Summary of one invitation in a list: reply count, status code, name, cover image, preview link
 * and share data.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ShareEntity;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitationItemEntity implements Serializable{
    public int Id;
    public int ReplyCount;
    /**
     * This is a raw numeric status, and its meanings are not defined here.
     */
    public int Status;
    public String Name;
    public ImageModel CoverImage;
    public String PreviewUrl;
    public ShareEntity ShareInfo;
}
