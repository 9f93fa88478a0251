/*
 * Deletes, saves and reads invitations and uploads their images through accountApi. The delete,
 * save and image upload calls return the reply unchecked. The two reads unwrap Data under
 * different tests: getInvitations looks at Data and its Items, while getInvitationContent looks at
 * Result.
 */
package com.sylanex.app.mall.api;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.InvitationContentEntity;
import com.sylanex.app.mall.entities.account.InvitationEntity;
import com.sylanex.app.mall.entities.account.InvitationImagesRequestEntity;
import com.sylanex.app.mall.entities.account.SaveInvitationEntity;

/**
 * Invitation calls through accountApi. Any exception is printed and reported as null.
 */
public class InvitationBusiness extends BaseBusiness{


    /**
     * 删除邀请
     */
    public BaseModel deleteInvitation(int id)
    {
        // The reply to the delete comes back as is, leaving Result for the caller to read.
        try
        {
            return accountApi.deleteInvitation(id);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * 提交邀请
     */
    public BaseModel<SaveInvitationEntity> saveInvitationContent(InvitationContentEntity entity)
    {
        // The reply, typed as SaveInvitationEntity, is returned without looking at Result.
        try
        {
            return accountApi.saveInvitation(entity);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * 保存邀请图片
     */
    public BaseModel  saveInvitationImages(InvitationImagesRequestEntity images)
    {
        try
        {
            // The whole images request is sent in one call, and the bare BaseModel reply is
            // returned.
            return  accountApi.uploadInvitationImages(images);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * 获取邀请列表
     */
    public InvitationEntity  getInvitations(int page,int size)
    {
        try
        {
            // The invitations are fetched by page and size.
            BaseModel<InvitationEntity> invitationEntityBaseModel= accountApi.getInvitations(page,size);
            // Result is not consulted here. The page is returned whenever Data and its Items are
            // both present, so a page with an empty Items list still comes back, while a missing
            // Items gives null.
            if(invitationEntityBaseModel!=null&&invitationEntityBaseModel.Data!=null&&invitationEntityBaseModel.Data.Items!=null)
                return  invitationEntityBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * 获取邀请内容
     */
    public InvitationContentEntity getInvitationContent(int invitationId)
    {
        try
        {
            BaseModel<InvitationContentEntity> invitationEntityBaseModel= accountApi.getInvitationContent(invitationId);
            // Here the test is Result, as in the other account reads, so Data is returned only on
            // success.
            if(invitationEntityBaseModel!=null&&invitationEntityBaseModel.Result)
                return  invitationEntityBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

}
