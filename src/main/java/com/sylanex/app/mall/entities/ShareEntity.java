/*
 * Share payload whose Java field names differ from its JSON keys; each @JsonProperty binds a field
 * to the key used in the data.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 分享实体Model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareEntity implements Serializable {
    @JsonProperty("Title")
    public String title;
    /**
     * The JSON key Desc fills content and Link fills url, so code reading these must use the Java
     * names.
     */
    @JsonProperty("Desc")
    public String content;
    @JsonProperty("Link")
    public String url;
    @JsonProperty("Image")
    public String imageUrl;
    @JsonProperty("PagePath")
    public String PagePath;
    @JsonProperty("OriginalId")
    public String OriginalId;

}
