/*
 * Request body that links a ResourceId to an AlbumId, with a Description and an AboveAlbumImageId
 * referring to another album image.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumImageSavingRequestEntity implements Serializable {
    public int AlbumId;
    public int ResourceId;
    public int AboveAlbumImageId;
    public String Description;
}
