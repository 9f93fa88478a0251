/*
 * Single selected item that holds only its path; ImageSelectorResultEntity wraps a list of these.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageSelectorEntity implements Serializable {
    public String path;
}
