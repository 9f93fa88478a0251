/*
 * Shipment data shown with an order: recipient contact and address, carrier name and codes, a
 * status text and a link. Every field is a plain string.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Description: 物流信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributionModel implements Serializable {
    public String ConsigneeName;
    public String ConsigneePhone;
    public String StreetAddress;
    public String ExpressName;
    public String Code;
    public String StatusDesc;
    public String ExpressCode;
    public String ViewLogisticsLink;
}
