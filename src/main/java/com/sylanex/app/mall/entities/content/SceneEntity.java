/*
 * Describes a scene option as a key/value pair with a name, an image and a lowercase checked field
 * that Jackson binds like the other public fields.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SceneEntity extends BaseEntity implements Serializable {
    public int Key;
    public String Value;
    public String Name;
    public ImageModel Image;
    public boolean checked;
}
