/*
 * Wraps the album, album image, template and attendance endpoints of accountApi, a field inherited
 * from BaseBusiness and filled in by the Impl subclass. While accountApi is still null, every call
 * throws, is caught, and returns null. Each method makes one synchronous call. Some build a small
 * request object from their int arguments and some forward the caller's entity untouched. The
 * reply comes back either unwrapped, as Data only when Result is true, or as the raw BaseModel for
 * the caller to inspect. No state is kept between calls.
 */
package com.sylanex.app.mall.api;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.AlbumEntity;
import com.sylanex.app.mall.entities.account.AlbumImageEntity;
import com.sylanex.app.mall.entities.account.AlbumImageSavingRequestEntity;
import com.sylanex.app.mall.entities.account.AlbumOperationEntity;
import com.sylanex.app.mall.entities.account.AlbumPagingEntity;
import com.sylanex.app.mall.entities.account.AlbumSavingRequestEntity;
import com.sylanex.app.mall.entities.account.AlbumTemplateEntity;
import com.sylanex.app.mall.entities.account.AlbumTemplatePagingEntity;
import com.sylanex.app.mall.entities.account.AlbumTemplateSelectingRequestEntity;
import com.sylanex.app.mall.entities.account.AttendanceItemEntity;
import com.sylanex.app.mall.entities.account.AttendanceListEntity;

/**
 * Album, album image, template and attendance calls made through accountApi. Every method catches any
 * Exception, prints its trace and returns null. A caller therefore cannot tell a thrown error from
 * a missing or rejected response.
 */
public class AlbumBusiness extends BaseBusiness{

    /**
     * 获取相册列表
     */
    public AlbumPagingEntity<AlbumEntity> getAlbumPage(int pageIndex,int size)
    {
        // Data is handed back only when the model exists and Result is true, so a reply with
        // Result false gives null, just like a thrown call. pageIndex and size go to accountApi
        // unchanged, and no range check is made here.
        try
        {
            BaseModel<AlbumPagingEntity<AlbumEntity>> albumModel=accountApi.getAlbums(pageIndex,size);
            if(albumModel!=null&&albumModel.Result)
                return  albumModel.Data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }


    /**
     * 获取相册图片列表
     */
    public AlbumPagingEntity<AlbumImageEntity> getAlbumImagePage(int albumId,int pageIndex,int size)
    {
        // Same unwrap rule as getAlbumPage, with albumId passed ahead of the paging pair.
        try
        {
            BaseModel<AlbumPagingEntity<AlbumImageEntity>> albumModel=accountApi.getAlbumImages(albumId,pageIndex,size);
            if(albumModel!=null&&albumModel.Result)
                return  albumModel.Data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Wraps the id in a fresh AlbumOperationEntity, the same id-only request the three image
     * operations below use. The server's BaseModel is returned without checking Result, so a
     * refused delete still comes back non-null.
     */
    public BaseModel deleteAlbum(int albumId)
    {
        try
        {
            AlbumOperationEntity operationEntity=new AlbumOperationEntity();
            operationEntity.Id=albumId;

            return accountApi.deleteAlbum(operationEntity);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * Same id-only request as deleteAlbum, sent to moveAlbumImageDown. The caller must read Result
     * to learn whether the move took effect.
     */
    public BaseModel moveImageDown(int imageId)
    {
        try
        {
            AlbumOperationEntity operationEntity=new AlbumOperationEntity();
            operationEntity.Id=imageId;

            return accountApi.moveAlbumImageDown(operationEntity);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * Image delete with the same AlbumOperationEntity wrapping, carrying the image id in Id
     * instead of an album id.
     */
    public BaseModel deleteImage(int imageId)
    {
        try
        {
            AlbumOperationEntity operationEntity=new AlbumOperationEntity();
            operationEntity.Id=imageId;

            return accountApi.deleteAlbumImage(operationEntity);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * Counterpart of moveImageDown through moveAlbumImageUp, returning the same unchecked
     * BaseModel.
     */
    public BaseModel moveImageUp(int imageId)
    {
        try
        {
            AlbumOperationEntity operationEntity=new AlbumOperationEntity();
            operationEntity.Id=imageId;

            return accountApi.moveAlbumImageUp(operationEntity);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * Packs albumId and name into one AlbumSavingRequestEntity for saveAlbum. The Integer in the
     * reply is passed back as the server sent it, and Result is not checked here.
     */
    public BaseModel<Integer> createAlbum(int albumId,String name)
    {
        try
        {
            AlbumSavingRequestEntity albumEntity=new AlbumSavingRequestEntity();
            albumEntity.AlbumId=albumId;
            albumEntity.Name=name;

            return accountApi.saveAlbum(albumEntity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }
    /**
     * 保存相册图片
     */
    public BaseModel<Integer> saveAlbumImage(AlbumImageSavingRequestEntity entity)
    {
        // The caller builds the AlbumImageSavingRequestEntity, and it is forwarded untouched with
        // the reply returned as is.
        try
        {
            return accountApi.saveAlbumImage(entity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Posts the attendance entity through submitAttendance and returns the reply without
     * unwrapping it.
     */
    public BaseModel saveAttendanceItem(AttendanceItemEntity entity)
    {
        try
        {
            return accountApi.submitAttendance(entity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }
    /**
     * 设置相册模板
     */
    public BaseModel setAlbumTemplate(int albumId,int templateId)
    {
        // albumId goes into Id and templateId into TemplateId, so setAlbumTemplate(7, 3) sends
        // Id=7 and TemplateId=3.
        try
        {
            AlbumTemplateSelectingRequestEntity entity=new AlbumTemplateSelectingRequestEntity();
            entity.Id=albumId;
            entity.TemplateId=templateId;

            return  accountApi.selectAlbumTemplate(entity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }
    /**
     * 获取参加者列表
     */
    public BaseModel<AttendanceListEntity> getAttendanceList(int albumId,int status,int pageIndex,int size)
    {
        // Unlike the paged album getters, this returns the whole BaseModel, but only when Result
        // is true. A non-null return therefore always has Result true. status is forwarded without
        // interpretation.
        try
        {
            BaseModel<AttendanceListEntity> operationEntity=accountApi.getAttendanceList(albumId,status,pageIndex,size);
            if(operationEntity!=null&&operationEntity.Result)
                return operationEntity;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return  null;
    }

    /**
     * 获取模板列表
     */
    public AlbumTemplatePagingEntity<AlbumTemplateEntity> getAlbumTemplatePage(int type, int pageIndex , int size)
    {
        try
        {
            // type is forwarded ahead of the paging pair, and the unwrap rule matches
            // getAlbumPage.
            BaseModel<AlbumTemplatePagingEntity<AlbumTemplateEntity>> categroyModel=accountApi.getAlbumTemplates(type, pageIndex, size);
            if(categroyModel!=null&&categroyModel.Result)
                return categroyModel.Data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

}
