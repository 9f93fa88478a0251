/*
 * Result of saving an invitation: its id and a preview URL.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveInvitationEntity implements Serializable{
    public int Id;
    public String PreviewUrl;
}
