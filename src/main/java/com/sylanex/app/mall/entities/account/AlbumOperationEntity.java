/*
 * Base request that holds only an Id; the image description and template selecting requests extend
 * it.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumOperationEntity implements Serializable {
    public int Id;
}
