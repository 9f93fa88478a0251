/*
 * Logout request body that names only the device id.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LogoutRequestEntity implements Serializable {
    public String DeviceId;
}
