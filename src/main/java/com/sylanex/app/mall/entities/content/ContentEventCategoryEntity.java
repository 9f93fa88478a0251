/*
 * Describes a content event category for JSON: an int id, string code and name, and an ImageModel
 * icon; unknown keys are ignored.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentEventCategoryEntity implements Serializable {
    public int Id;

    public String Code;

    public String Name;

    public ImageModel Icon;
}
