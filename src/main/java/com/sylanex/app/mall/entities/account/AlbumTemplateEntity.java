/*
 * Album template with a background image and a background animation string; IsSelected is read
 * from JSON as it is sent.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumTemplateEntity implements Serializable {
    public int Id;
    public String Name;
    public String BgAnimation;
    public ImageModel BgImage;
    public boolean IsSelected;
}
