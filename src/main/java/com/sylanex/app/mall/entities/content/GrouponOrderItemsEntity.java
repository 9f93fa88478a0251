/*
 * Holds a member's photo URL and nickname, with no ignoreUnknown annotation.
 */
package com.sylanex.app.mall.entities.content;

import java.io.Serializable;

public class GrouponOrderItemsEntity implements Serializable {

    public String ProfilePhotoUrl;

    public String NickName;

}
