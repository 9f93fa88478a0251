/*
 * Order code plus remarks, layered on top of BaseEntity's own fields.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderCodeEntity extends BaseEntity implements Serializable {
    /**
     * Named in lower case, unlike Remarks and the fields of the other entities here.
     */
    public String orderCode;
    public String Remarks;
}
