/*
 * Carries the WeChat order parameters, all as strings including the timestamp; with no Jackson
 * annotations, unknown keys are not skipped for this class.
 */
package com.sylanex.app.mall.entities;

/**
 * 微信订单Entity
 *
 */
public class WechatOrderEntity {
    public String noncestr;
    public String prepayid;
    public String appid;
    public String packagevalue;
    public String sign;
    public String parterid;
    public String timestamp;
}
