/*
 * Holds one case image row as JSON binds it: its path, int sort and type values, and the ids of
 * its merchant case and resource.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CaseImageEntity implements Serializable {

    public int Id;

    public String ImgPath;

    public int ImgSort;

    public int ImgType;

    public int MerchantCaseId;

    public int ResourceId;
}
