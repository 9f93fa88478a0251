/*
 * One checkout address choice with a type, booking date and sku name; toString returns Address,
 * which is null if it is unset.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

/**
 * 结算地址Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutAddressEntity implements Serializable {
    public int Id;
    public int AddressType;
    /**
     * BookDate is a java.util.Date, so its JSON form depends on the mapper's date settings.
     */
    public Date BookDate;
    public String Address;
    public String skuName;

    //Spinner自动用toString()方法获取对象值，这里让它返回地址
    @Override
    public String toString() {
        return Address ;
    }
}
