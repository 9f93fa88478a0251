/*
 * Phone change request: mobile number, verification code and an int SMS type.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePhoneEntity implements Serializable{
    public String Mobile;
    public String VerificationCode;
    public int SmsType;

}
