/*
 * Full content of one invitation: its address, start time kept as text, name, cover image given
 * both as a model and as a resource id, and a nested agenda list.
 */
package com.sylanex.app.mall.entities.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.sylanex.app.mall.entities.ImageModel;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvitationContentEntity implements Serializable {
    public int Id;
    public int AlbumId;
    public String Address;
    public String BeginAt;
    public ImageModel CoverImage;
    public int CoverResourceId;
    public String Name;
    public List<InvitationProgrammesEntity> Programmes;//活动议程
}
