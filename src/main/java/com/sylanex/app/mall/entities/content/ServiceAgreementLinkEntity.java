/*
 * Carries three link strings on top of BaseEntity; unrecognised JSON keys are dropped when
 * binding.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.BaseEntity;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceAgreementLinkEntity extends BaseEntity {
    public String ServiceAgreementLink;
    public String CouponHelpLink;
    public String MerchantEnterLink;
}
