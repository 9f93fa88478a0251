/*
 * Summarises one Groupon activity as an element of GrouponListEntity: product id, names, image, an
 * int ActivityCondition and both activity and unit prices as floats.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GrouponEntity implements Serializable {

    public int Id;

    public int ProductId;

    public String Name;

    public String SubName;

    public ImageModel Image;

    public int ActivityCondition;

    public String ActivityName;

    public float ActivityPrice;

    public float UnitPrice;
}
