/*
 * Describes one advertisement for Jackson binding: an ad URL, the LinkModel it points to and an
 * integer ShowTime; unrecognised JSON keys are ignored.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.LinkModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AdvertisementEntity implements Serializable {

    public String Code;

    public String AdUrl;

    public LinkModel Link;

    public int ShowTime;
}
