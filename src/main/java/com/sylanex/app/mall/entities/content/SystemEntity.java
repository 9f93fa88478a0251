/*
 * Bundles the area list with a server date string and a discovery URL in one JSON object.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemEntity implements Serializable{
    public List<AreaEntity> Areas;

    public String ServerDate;

    public String DiscoveryUrl;
}
