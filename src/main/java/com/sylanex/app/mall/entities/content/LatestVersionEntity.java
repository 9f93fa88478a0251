/*
 * Holds the latest version's details: a string VersionCode, an int VersionNum that can be compared
 * numerically, a description and a download link.
 */
package com.sylanex.app.mall.entities.content;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LatestVersionEntity implements Serializable {
    /**
     * 版本编号
     */
    public String VersionCode;

    /**
     * 版本号
     */
    public int VersionNum;

    /**
     * 版本描述
     */
    public String Description;

    /**
     * 下载链接
     */
    public String Link;
}
