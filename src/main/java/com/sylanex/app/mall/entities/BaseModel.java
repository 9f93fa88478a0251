/*
 * Adds a typed Data payload to the BaseEntity status fields, so one object carries both a result's
 * status and its body.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 基本Model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseModel<T> extends BaseEntity implements Serializable {
    public T Data;
}
