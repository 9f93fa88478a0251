/*
 * Binding request over BaseEntity that carries one code string.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WechatBindingRequestEntity extends BaseEntity {
    public String Code;
}
