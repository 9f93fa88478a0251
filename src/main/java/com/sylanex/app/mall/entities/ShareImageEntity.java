/*
 * Holds a single image as Base64 text, so the image can travel inside JSON as a string.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 分享图片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareImageEntity implements Serializable {
    public String imageBase64;
}
