/*
 * Holds a Groupon order's code, needed and joined member counts, a Diff and a status; Diff is read
 * as given, not computed from the counts.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GrouponOrderEntity implements Serializable {
   public String Code;

    public int NeedMemberCount;

    public int JoinedMemberCount;

    public int Diff ;

    public int Status;
}
