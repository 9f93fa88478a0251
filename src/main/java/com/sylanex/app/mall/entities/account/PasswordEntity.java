/*
 * Request body pairing a password with a verification code.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PasswordEntity implements Serializable{
    public String Password;
    public String VerificationCode;
}
