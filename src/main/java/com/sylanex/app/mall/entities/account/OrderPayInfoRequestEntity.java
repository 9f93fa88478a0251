/*
 * Request body naming the order whose pay information is asked for.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPayInfoRequestEntity implements Serializable {

    public String OrderCode;//orderCode

}
