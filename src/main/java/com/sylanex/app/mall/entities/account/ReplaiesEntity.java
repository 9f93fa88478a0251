/*
 * One reply: who wrote it, whose reply it answers, and the text, with people given by nickname.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplaiesEntity implements Serializable {
    public String TargetReplierNickName;
    public String ReplierNickName;
    public String Content;
}
