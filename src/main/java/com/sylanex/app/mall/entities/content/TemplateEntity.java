/*
 * Describes a template: an id, its type as an int plus name and description strings, and its
 * TemplateItemEntity modules, which in turn hold TemplateModelItemEntity rows.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateEntity implements Serializable {
    public int TemplateId;
    public String TemplateTypeByName;
    public String TemplateTypeDesc;
    public int TemplateType;
    public List<TemplateItemEntity> Items;
}
