/*
 * Delivery address record read from JSON, with recipient contact, province, city and district ids,
 * street, postcode and a default flag.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryAddressEntity implements Serializable {
    public int Id;
    public int CustomerId;
    public String ConsigneeName;
    public String ConsigneePhone;
    public int ProvinceId;
    public int CityId;
    public int DistrictId;
    public String StreetAddress;
    public String ZipCode;
    /**
     * This is a primitive, so a payload without this key reads as false.
     */
    public boolean IsDefault;
}
