/*
 * Verification code request: the mobile number and an int SMS type code.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidCodeRequestEntity implements Serializable{
    public String Mobile;
    public int SmsType;
}
