/*
 * Forwards comment submission, listing and detail lookups to accountApi. For the two reads, only
 * Data from a reply whose Result is true is returned.
 */
package com.sylanex.app.mall.api;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CommentDetailEntity;
import com.sylanex.app.mall.entities.account.CommentEntity;
import com.sylanex.app.mall.entities.account.CommentItemEntity;

/**
 * Comment calls through accountApi. Any exception is printed and turned into a null result.
 */
public class CommentBusiness extends BaseBusiness{


    /**
     * 提交评论
     */
    public BaseEntity saveComment(CommentEntity entity)
    {
        // The reply to the submission is returned whole, so the caller checks Result itself.
        try
        {
            return  accountApi.submitComment(entity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * 获取评论列表
     */
    public java.util.List<CommentItemEntity> getCommentList(String targetId, int type)
    {
        // targetId and type go unchanged to getComments. A Result-false reply or a thrown call
        // gives null, while an empty list from the server is returned as is.
        try
        {
            BaseModel<java.util.List<CommentItemEntity>> connectList=accountApi.getComments(targetId ,type);
            if(connectList!=null&&connectList.Result)
                return connectList.Data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * 获取评论详情
     */
    public CommentDetailEntity getCommentDetail(int commentId)
    {
        // Same unwrap rule as getCommentList: Data comes back only when Result is true.
        try
        {
            // Only commentId is sent for the detail lookup.
            BaseModel<CommentDetailEntity> connectList=accountApi.getCommentDetail(commentId);
            if(connectList!=null&&connectList.Result)
                return connectList.Data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }
}
