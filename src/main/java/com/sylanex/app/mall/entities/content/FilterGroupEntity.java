/*
 * Forms a tree of filter groups, each node holding children of the same type in SubItems and a
 * Checked flag that Jackson reads and writes like the other public fields.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterGroupEntity extends BaseEntity implements Serializable {

    public int Id;

    public String Name;

    public String Code;

    public List<FilterGroupEntity> SubItems;

    public boolean Checked;
}
