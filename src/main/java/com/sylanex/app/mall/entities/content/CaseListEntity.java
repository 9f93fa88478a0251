/*
 * Holds a page of CaseItemEntity records under Items on top of BaseEntity; Items is null if the
 * JSON omits it.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CaseListEntity extends BaseEntity implements Serializable {
    public List<CaseItemEntity> Items;
}
