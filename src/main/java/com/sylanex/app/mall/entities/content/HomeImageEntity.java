/*
 * Describes one entry of HomeItemEntity.Images: title, subtitle, float price, an ImageModel and
 * the LinkModel it points to; extra JSON keys are ignored.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.LinkModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeImageEntity implements Serializable {

    public String Title;

    public float Price;

    public ImageModel Image;

    public LinkModel Link;

    public String SubTitle;
}
