/*
 * Settings response made of link strings for service, feedback, about, merchant, points, coupon,
 * invitation and logout pages, plus share data.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ShareEntity;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingEntity implements Serializable{
    public String CustomerServiceLink;
    public String AdviceAndFeedbackLink;
    public String AboutUsLink;
    public String MerchantEnterLink;

    public String BonusPointsAccountLink;
    public String CouponLink;
    public String CouponCenterLink;
    public String BonusPointsSignInLink;
    public String InvitationLink;
    public String LogoutLink;

    /**
     * Nested share data, which stays null when the key is absent.
     */
    public ShareEntity ShareInfo;
}
