/*
 * Generic page of results with an Items list and a separate TotalCount; it does not extend
 * BaseEntity, so it carries no status fields.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 基本分页Model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasePagingModel<T> implements Serializable {
    public List<T> Items;
    public int TotalCount;
}
