/*
 * WeChat binding data over BaseEntity: open id, city, account and verification code. It declares
 * no Serializable of its own.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WeChatBindingEntity extends BaseEntity {
    public String OpenId;
    public String CityName;
    public String Account;
    public String VerificationCode;
}
