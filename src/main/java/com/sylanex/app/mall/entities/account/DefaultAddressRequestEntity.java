/*
 * Request body holding one address id; unknown JSON keys are skipped when it is read.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultAddressRequestEntity implements Serializable {
    public int Id;
}
