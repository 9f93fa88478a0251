/*
 * Forms a region tree with lowercase id, name and nested items keys; toString yields name, which
 * is null when missing.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionListEntity implements Serializable {
    public int id;

    public String name;

    public List<RegionListEntity> items;


    @Override
    public String toString() {
        return name;
    }
}
