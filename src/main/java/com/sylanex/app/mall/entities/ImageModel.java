/*
 * Image reference with URL, width and height, tied to a SkuId; album, checkout and order entities
 * reuse it for their pictures.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 图片实体Model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageModel implements Serializable {
    public int SkuId;
    public String ImageUrl;
    public int ImageWidth;
    public int ImageHeight;
}
