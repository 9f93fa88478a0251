/*
 * Page of templates that adds a PreviewUrl next to the Items and TotalCount inherited from
 * BasePagingModel.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BasePagingModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumTemplatePagingEntity<T> extends BasePagingModel<T> implements Serializable {
    public String PreviewUrl;
}
