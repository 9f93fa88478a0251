/*
 * List of CheckoutAddressEntity choices plus CurrentId and CurrentType, integers of the same kind
 * as an entry's Id and AddressType.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 结算地址组Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutAddressGroupEntity implements Serializable {
    public List<CheckoutAddressEntity> Items;
    public int CurrentId;
    public int CurrentType;
}
