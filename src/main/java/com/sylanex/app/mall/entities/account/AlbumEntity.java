/*
 * Album summary with nested ImageModel cover and ShareEntity share data; Jackson reads both nested
 * objects as their own types, and skips unknown keys.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ShareEntity;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumEntity implements Serializable {
    public int Id;
    public String Name;
    public ImageModel CoverImage;
    public ShareEntity ShareInfo;
    public String PreviewUrl;
}
