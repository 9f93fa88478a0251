/*
 * Wraps a list of RegionListEntity items in the lowercase field response, which Jackson matches by
 * that exact name.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegionEntity implements Serializable {

    public List<RegionListEntity> response;
}
