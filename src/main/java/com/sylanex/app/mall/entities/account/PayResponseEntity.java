/*
 * Payment response: the order code, a raw result body, and a set of string parameters such as ids,
 * nonce, timestamp and signature, all kept as text.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayResponseEntity implements Serializable {
    public String OrderCode;
    public String PayResultBody;
    public String AppId;
    public String Partnerid;
    public String Prepayid;
    public String Package;
    public String Noncestr;
    public String TimeStamp;
    public String Sign;
}
