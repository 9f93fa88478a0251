/*
 * Request body pairing the Id inherited from AlbumOperationEntity with a chosen TemplateId.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumTemplateSelectingRequestEntity extends AlbumOperationEntity implements Serializable {
    public int TemplateId;
}
