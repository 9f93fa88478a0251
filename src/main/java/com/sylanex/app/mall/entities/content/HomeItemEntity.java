/*
 * Describes one home page module: titles, a ModuleType string, IconRowCount, its HomeImageEntity
 * list and a MoreLink, all bound from JSON by field name.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.LinkModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeItemEntity implements Serializable {
    public String Name;

    public String Title;

    public String SubTitle;

    public int IconRowCount;

    public List<HomeImageEntity> Images;

    public LinkModel MoreLink;

    public String ModuleType;
}
