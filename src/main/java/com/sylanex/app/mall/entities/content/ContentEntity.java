/*
 * Holds one content item for JSON binding: identifiers, an int Type and Status with a text
 * StatusDesc, location fields, display strings, category and tag lists, share info and a
 * ProInfoEntity product reference.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ShareEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentEntity implements Serializable {

    /**
     * Id and EventId are strings here, unlike the int Id of CaseItemEntity or GrouponEntity.
     */
    public String Id;

    public String EventId;

    public int Type;

    public String Province;

    public String City;

    public String CityName;

    public String District;

    public String Address;

    /**
     * Cost, Distance and Time are strings, so any numeric use needs parsing by the caller.
     */
    public String Cost;

    public String Distance;

    public String Title;

    public String Poster;

    public String H5Url;

    public String StatusDesc;

    public List<String> Categories;

    public List<String> Tags;

    public int Status;

    public String Time;

    public boolean IsPublished;

    public int ViewCount;

    public ShareEntity ShareInfo;

    public ProInfoEntity ProInfo;
}
