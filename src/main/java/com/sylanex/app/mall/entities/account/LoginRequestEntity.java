/*
 * Login request body carrying the account, a verification code field and a password field, the
 * cart code, the device id and the city name.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginRequestEntity implements Serializable {
      public String Account;
      public String VerificationCode;
      public String Password;
      public String ShopCartCode;
      public String DeviceId;
      public String CityName;
}
