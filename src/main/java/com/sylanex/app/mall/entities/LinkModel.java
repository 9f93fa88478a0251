/*
 * Navigation target made up of a LinkType string, the LinkUrl and a LoginRequire flag.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 链接实体Model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LinkModel implements Serializable {
    public String LinkType;
    public String LinkUrl;
    public boolean LoginRequire;
}
