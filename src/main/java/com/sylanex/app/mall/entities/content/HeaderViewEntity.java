/*
 * Carries a single string Data on top of BaseEntity; unknown JSON keys are skipped during binding.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HeaderViewEntity extends BaseEntity implements Serializable {
    public String Data;
}
