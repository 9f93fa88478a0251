/*
 * Album picture read from JSON as an Id, an ImageModel and a Description, with extra client-side
 * fields for list handling.
 */
package com.sylanex.app.mall.entities.account;

import android.graphics.drawable.Drawable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumImageEntity implements Serializable {
    public int Id;
    public ImageModel Image;
    public String Description;
    @JsonIgnore
    public boolean canMoveUp;
    @JsonIgnore
    public boolean canMoveDown;
    @JsonIgnore
    public int index;
    @JsonIgnore
    public Drawable localDrawable;
}
