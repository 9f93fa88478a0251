/*
 * Signed-in user summary: identity fields, sign-in streak, referral, points and coupon counts,
 * order counters by stage, cart code and a third-party binding flag.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserEntity implements Serializable {
    public int Id;
    public String NickName;
    public boolean SignedInToday;
    public int ContinuousSignInCount;
    public int ReferencedCustomerCount;
    public String Mobile;
    public String ProfilePhotoUrl;
    public int BonusPoints;
    public int CouponCount;
    public String OpenId;
    /**
     * These order counters are primitive ints and read as 0 when the key is missing.
     */
    public int ToBeCommentTotal;
    public String ShopCartCode;
    public int ToBePaidTotal;
    public int ToBeConfirmedTotal;
    public int ToBeCompletedTotal;
    public boolean IsBindedThirdPartyAccount;
}
