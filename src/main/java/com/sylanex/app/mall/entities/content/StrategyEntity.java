/*
 * Describes one strategy entry for JSON: title, tags, a Roundup string, city and creation time as
 * strings, a list image both as ImageModel and as URL, and video, H5 or external links alongside
 * an IsVideo flag.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StrategyEntity implements Serializable {
    public int Id;

    public String Title;

    public boolean IsVideo;

    public ImageModel ListImage;

    public String Tags;

    public String Roundup;

    public String City;

    public String VideoUrl;

    public String CreatedAt;

    public String ListImageUrl;

    public String H5Url;

    public String OutLink;

    public String CategoryDesc;
}
