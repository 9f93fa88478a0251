/*
 * Comment submission for a sku in an order, with score, text and a list of Integer ResourceIds.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentEntity implements Serializable {
    public int SkuId;
    public String OrderCode;
    public int Score;
    public String Content;
    public List<Integer> ResourceIds;
}
