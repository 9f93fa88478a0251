/*
 * List of collage order rows with a TotalCount field that is independent of the size of the Items
 * list.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollageOrderEntity implements Serializable {
    public int TotalCount;
    public List<CollageOrderItemEntity> Items;
}
