/*
 * Groups a module's id and name with the TemplateModelItemEntity rows it contains; extra keys are
 * skipped.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TemplateItemEntity implements Serializable {

    public int ModuleId;

    public String Name;

    public List<TemplateModelItemEntity> Items;
}
