/*
 * TotalCount comes from JSON independently of Items, so nothing here ties it to the list's size.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GrouponListEntity implements Serializable {

    public int TotalCount;

    public List<GrouponEntity> Items;
}
