/*
 * Wraps a list of AreaEntity records for JSON binding; Areas stays null when the key is absent.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AllCitiesEntity implements Serializable {
    public List<AreaEntity> Areas;
}
