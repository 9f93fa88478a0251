/*
 * Holds a city's home page: its id and name plus a list of HomeItemEntity modules kept in JSON
 * order.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeEntity implements Serializable {
    public int CityId;

    public String CityName;

    public List<HomeItemEntity> Items;
}
