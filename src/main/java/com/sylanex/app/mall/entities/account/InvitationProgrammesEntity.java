/*
 * One agenda entry of an invitation, holding a time kept as free text and its content.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitationProgrammesEntity implements Serializable {
    public int Id;
    public String Time;
    public String Content;
}
