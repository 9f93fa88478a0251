/*
 * Token request body carrying a single signature string.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenRequestEntity implements Serializable {
    public String Signature;
}
