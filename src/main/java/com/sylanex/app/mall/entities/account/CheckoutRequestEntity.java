/*
 * Request body that carries only a CityId, which stays 0 when it is not set.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 结算请求Entity
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckoutRequestEntity implements Serializable {
    public int CityId;
}
