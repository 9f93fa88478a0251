/*
 * Request body that adds a Description to the Id inherited from AlbumOperationEntity, so one
 * object names its target and its text.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumImageDescriptionRequestEntity extends AlbumOperationEntity implements Serializable {
    public String Description;
}
