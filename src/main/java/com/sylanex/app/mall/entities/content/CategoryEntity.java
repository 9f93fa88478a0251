/*
 * Represents a category tree for JSON binding, each node nesting child categories of the same type
 * in SubCategory.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryEntity extends BaseEntity implements Serializable {
    public int Id;
    public String CategoryName;
    public List<CategoryEntity> SubCategory;
    public ImageModel Image;
    /**
     * A public field, so unlike AreaEntity's flag it is read from and written to JSON.
     */
    public boolean Checked;
}
