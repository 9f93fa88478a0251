/*
 * Short contact row in which every field except the Id is text; ContactsEntity carries more fields
 * for the same kind of record.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactListEntity implements Serializable {
    public int Id;
    public String Name;
    public String Relationship;
    public String Birthday;
    public String Mobile;
}
