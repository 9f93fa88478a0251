/*
 * Page of album items that adds BeableBulidCount, an extra integer sent next to the Items and
 * TotalCount from BasePagingModel.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BasePagingModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlbumPagingEntity<T> extends BasePagingModel<T> implements Serializable {
    public int BeableBulidCount;
}
