/*
 * Referrer details: a reference code, a nickname and a profile photo URL.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReferenceEntity implements Serializable {
    public String ReferenceCode;
    public String NickName;
    public String ProfilePhotoUrl;
}
