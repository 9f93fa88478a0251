/*
 * Wraps a list of ImageModel entries under Images, so a JSON object holding an image array maps
 * onto it.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 图片实体Model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImagesModel implements Serializable {
    public List<ImageModel> Images;
}
