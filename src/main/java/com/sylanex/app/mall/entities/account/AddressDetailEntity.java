/*
 * Saved address record keyed by Id and owned by CustomerId; province, city and district are stored
 * as numeric ids, not names.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressDetailEntity implements Serializable {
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
     * CheckoutEntity keeps one of these records in its JSON-ignored addressDetail field.
     */
    public boolean IsDefault;
}
