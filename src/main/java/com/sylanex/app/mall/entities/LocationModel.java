/*
 * Plain latitude and longitude pair of doubles, with no Jackson annotations and not Serializable.
 */
package com.sylanex.app.mall.entities;

/**
 * Location实体Model
 *
 */
public class LocationModel {
    public double latitude;
    public double longitude;
}
