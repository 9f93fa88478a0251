/*
 * One guest reply row; AttendType is a numeric code whose display text arrives ready-made in
 * AttendTypeDesc, so the client needs no code-to-text mapping.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendanceItemEntity implements Serializable {
    public int Id;
    public String WechatHeadimgurl;
    public String FrendName;
    public String FrendMobile;
    public int AttendType;
    public String AttendTypeDesc;
    public int AttendCount;
}
