/*
 * Common response envelope with a success flag, a numeric code and a message; unknown JSON keys
 * are skipped when it is read.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 基本Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntity implements Serializable {
    public boolean Result;
    public int Code;
    public String Message;
}
