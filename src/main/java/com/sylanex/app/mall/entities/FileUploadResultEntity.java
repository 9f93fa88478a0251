/*
 * Upload response that adds SourceId, SourceName and FilePath to the Result, Code and Message
 * inherited from BaseEntity.
 */
package com.sylanex.app.mall.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadResultEntity extends BaseEntity {
    public int SourceId;
    public String SourceName;
    public String FilePath;
}
