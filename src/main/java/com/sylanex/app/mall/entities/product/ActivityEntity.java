/*
 * Jackson-mapped activity summary attached to a SKU or to a SKU map entry; JSON properties without
 * a matching field are ignored.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityEntity implements Serializable {
    public String Code;
    public String Name;
    public String ActivityDesc;
    public int ActivityType;
    public int ActivityCondition;
    public float ActivityPrice;
    public int EndTimeSpan;
}
