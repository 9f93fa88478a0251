/*
 * Wraps AddressDetailEntity records in an AddressItems list, so a JSON array under that key maps
 * onto it.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressDetailGroupEntity implements Serializable {
    public List<AddressDetailEntity> AddressItems;
}
