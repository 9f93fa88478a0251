/*
 * Holds one template row: a description id, an image URL, content text and an int Quantity that
 * defaults to 0 when absent.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateModelItemEntity implements Serializable {

    public int DescriptionId;

    public String ImageUrl;

    public String Content;

    public int Quantity ;
}
