/*
 * Holds one activity record deserialized from JSON by Jackson, matching properties to the public
 * field names as written; unknown properties are skipped rather than failing.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivitiesEntity implements Serializable {
    public int Id;
    public int ProductId;
    public int SkuId;
    public String Code;
    public String Name;
    public int Status;
    public String BeginAt;
    public String EndAt;
    public int InterestType;
    public String InterestTypeDesc;
    public int InterestCondition;
    public int InterestValue;
}
