/*
 * Profile request body holding a single resource id.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileRequestEntity implements Serializable {
    public int ResourceId;
}
