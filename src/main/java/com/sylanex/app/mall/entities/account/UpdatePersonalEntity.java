/*
 * Profile update body: nickname, birth date as text, sex as an int code and a married flag.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePersonalEntity implements Serializable {

    public String NickName;
    public String DateOfBirth;
    public int Sex;
    public boolean IsMarried;
}
