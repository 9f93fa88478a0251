/*
 * Wrapper whose Items list holds ImageSelectorEntity paths; unknown JSON keys next to Items are
 * skipped when it is read.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageSelectorResultEntity implements Serializable {
    public List<ImageSelectorEntity> Items;
}
