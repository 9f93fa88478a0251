/*
 * Profile fields read from JSON. Sex and status are raw ints, the birth date is text, and the head
 * image comes both as a resource id and as a URL.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Description: 个人信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalEntity implements Serializable {

    public int HeadImageResourceId;
    public String HeadImageUrl ;
    public String DateOfBirth;
    public String NickName;
    public String Mobile;
    public int Sex;
    public boolean IsMarried;
    public int Id;
    public int Status;
}
