/*
 * Id and name pair for a city; CheckoutEntity holds a list of these in its Cities field.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 城市Model
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CitiesModel implements Serializable {
    public int Id;
    public String Name;
}
