/*
 * Request body naming an album by AlbumId and carrying its Name; it inherits no status fields.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumSavingRequestEntity implements Serializable {
    public int AlbumId;
    public String Name;
}
