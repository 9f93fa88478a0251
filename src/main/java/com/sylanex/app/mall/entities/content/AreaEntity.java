/*
 * Models an area node for Jackson: a city with an id, name, image and validity flag, plus
 * Districts of the same type, so areas form a tree.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AreaEntity implements Serializable {
    public int Id;

    public String CityName;

    public ImageModel Image;

    public List<AreaEntity> Districts;

    public boolean MallValid;

    private boolean isChecked;

    @JsonIgnore
    public boolean isChecked() {
        return isChecked;
    }

    @JsonIgnore
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        return CityName;
    }
}
