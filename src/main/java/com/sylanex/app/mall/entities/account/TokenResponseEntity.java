/*
 * Token response returning a signature alongside the token string.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenResponseEntity implements Serializable {
    public String Signature;
    public String Token;
}
