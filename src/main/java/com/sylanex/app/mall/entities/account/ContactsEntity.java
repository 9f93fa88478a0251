/*
 * Contact record owned by CustomerId; sex and certificate type are integer codes, and the
 * certificate type's text comes in CertificatesTypeDesc.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactsEntity implements Serializable {
    public int Id;
    public int CustomerId;
    public String Name;
    public int Sex;
    public String Relationship;
    /**
     * Flag for the entry that stands for the customer themself.
     */
    public boolean IsOneself;
    public String Birthday;
    public String Mobile;
    public int CertificatesType;
    public String CertificatesTypeDesc;
    public String CertificatesNumber;
}
