package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 城市信息: the city that /system/city returns for a city name, with its coordinates. CityBusiness
 * keeps it as the current city; -999 latitude/longitude marks an unknown location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CityResponseEntity implements Serializable {
    @JsonProperty("CityId")
    private int cityId;
    @JsonProperty("CityName")
    private String cityName;
    @JsonProperty("Latitude")
    private double latitude;
    @JsonProperty("Longitude")
    private double longitude;

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
