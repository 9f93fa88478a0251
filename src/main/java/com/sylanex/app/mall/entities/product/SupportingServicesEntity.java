/*
 * Jackson-mapped entry from ProductEntity.SupportingServices, giving an id, a name and an
 * ImageModel; extra properties are ignored.
 */
package com.sylanex.app.mall.entities.product;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SupportingServicesEntity implements Serializable {
    public int Id;
    public String Name;
    public ImageModel Image;
}
