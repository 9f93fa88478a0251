/*
 * Carries a login request's code, shopping cart code and device id; Jackson skips any unknown JSON
 * keys when reading it.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WechatLoginRequestEntity implements Serializable{

    public String Code ;
    public String ShopCartCode ;
    public String DeviceId ;
}
