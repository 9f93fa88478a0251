/*
 * Invitation list response holding the items, an overall count and an instructions link.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitationEntity implements Serializable {
    /**
     * Nothing in this class ties this value to Items.size().
     */
    public int TotalCount;
    public String InstructionsLink;
    public List<InvitationItemEntity> Items;
}
