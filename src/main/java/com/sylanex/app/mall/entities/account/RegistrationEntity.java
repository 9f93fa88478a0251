/*
 * Registration data: head image, mobile number and nickname, all as strings.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistrationEntity implements Serializable {
   public String HeadImage;
    public String Mobile;
    public String NickName;
}
