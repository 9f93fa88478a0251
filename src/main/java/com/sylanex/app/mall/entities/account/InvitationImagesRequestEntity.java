/*
 * Request body wrapping a list of album image descriptions, without the ignoreUnknown annotation.
 */
package com.sylanex.app.mall.entities.account;

import java.io.Serializable;
import java.util.List;

public class InvitationImagesRequestEntity implements Serializable {
    public List<AlbumImageEntity> ImageDescrptions;
}
