/*
 * Describes one product in a list for JSON binding: id, names, image, float price, an activity and
 * label strings.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.product.ActivityEntity;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductListEntity implements Serializable {

    public int Id;

    public String Name;

    public String SubName;

    public ImageModel Image;

    public float Price;
    /**
     * A boxed Double, so it stays null when the JSON omits it, unlike the primitive Price, which
     * defaults to 0.
     */
    public Double Score;


    public ActivityEntity Activity;

    public List<String> Labels;
}
