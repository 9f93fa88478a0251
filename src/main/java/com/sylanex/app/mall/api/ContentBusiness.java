/*
 * Fetches favourites, registrations, share images and signed-up or published events through
 * accountApi. The three paged event calls fix the page size at 20 and return the raw BaseModel.
 * The two list calls unwrap Data only when Result is true.
 */
package com.sylanex.app.mall.api;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.account.RegistrationEntity;
import com.sylanex.app.mall.entities.content.ContentEntity;

import java.util.List;

/**
 * Content calls through accountApi. Any exception is printed and turned into null.
 */
public class ContentBusiness extends BaseBusiness{
    /**
     * 内容收藏列表
     */
    public BaseModel<BasePagingModel<ContentEntity>> getFavoriteEvents(int pageIndex)
    {
        try
        {
           // The page size is fixed at 20, so getFavoriteEvents(3) calls getFavorites(3, 20). The
           // reply is returned with Result unchecked.
           return accountApi.getFavorites(pageIndex, 20);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }


    /**
     * The String id is forwarded as is, and null comes back on a false Result or an exception.
     */
    public List<RegistrationEntity> getRegistrations(String id)
    {
        try
        {
            BaseModel<List<RegistrationEntity>> connectList=accountApi.getRegistrations(id);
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
     * 活动分享图片
     */
    public List<String> getShareImages(String id)
    {
        // Same unwrap rule as getRegistrations. The Strings are returned exactly as the server
        // sent them.
        try
        {
            BaseModel<List<String>> connectList=accountApi.getEventShareImages(id);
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
     * lat and lng follow the page index and the fixed size of 20, and no coordinate range is
     * checked here. The reply is not unwrapped.
     */
    public BaseModel<BasePagingModel<ContentEntity>> getSignedUpEvents(int pageIndex,double lat,double lng)
    {
        try
        {
            return accountApi.getSignedUpEvents(pageIndex, 20,lat,lng);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    public BaseModel<BasePagingModel<ContentEntity>> getPublishedEvents(int pageIndex,double lat,double lng,int status)
    {
        try
        {
            // This is the same paged nearby query, narrowed by status, with 20 per page.
            return accountApi.getPublishedEvents(pageIndex, 20, lat,lng,status);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }
}
