/*
 * Title entry for the top indicator: an integer Key identifying the tab, and the titleName text.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 顶部magicIndicator实体
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MagicIndicatorTitleEntity implements Serializable {
    public int Key;
    public String titleName;
}
