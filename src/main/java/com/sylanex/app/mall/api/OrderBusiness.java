/*
 * Wraps the order endpoints of accountApi: the deductible lookup, receipt confirmation, refund,
 * cancel, delete, detail, status-filtered order lists and paged group-order lists. The methods
 * return in three ways. Some return the server reply whole and leave the Result check to the
 * caller. Some return Data only when Result is true. getOrderDetail returns Data whenever a reply
 * exists. Each group-order list asks for pages of 20.
 */
package com.sylanex.app.mall.api;

import com.sylanex.app.mall.cache.BaseBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CancleOrderEntity;
import com.sylanex.app.mall.entities.account.CollageOrderEntity;
import com.sylanex.app.mall.entities.account.DedutionInfoEntity;
import com.sylanex.app.mall.entities.account.OrderCodeEntity;
import com.sylanex.app.mall.entities.account.OrderDetialEntity;
import com.sylanex.app.mall.entities.account.OrderListEntity;
import com.sylanex.app.mall.entities.account.ShoppingDeductibleEntity;

import java.util.List;

/**
 * Order calls through accountApi. Every method catches any Exception, prints its trace and returns
 * null. A thrown error looks the same as a missing or rejected response.
 */
public class OrderBusiness extends BaseBusiness{

    /**
     * 获取订单抵扣金额
     */
    public BaseModel<ShoppingDeductibleEntity> getShoppingDeductible(DedutionInfoEntity entity)
    {
        try
        {

           // entity is forwarded whole, and the ShoppingDeductibleEntity reply comes back with
           // Result unchecked.
           return  accountApi.getShoppingDeductible(entity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 确认收货
     */
    public BaseModel<CancleOrderEntity> confirmReceipt(OrderCodeEntity code)
    {
        try
        {

           // The confirm-receipt result is returned unchecked, and null only when the call throws.
           return accountApi.confirmReceipt(code);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes an OrderCodeEntity, like confirmReceipt, rather than the plain code String used by
     * cancelOrder and deleteOrder.
     */
    public BaseEntity refundOrder(OrderCodeEntity code)
    {
        try
        {

            // The refund result comes back as a raw BaseEntity, so Result is left to the caller.
            return accountApi.refundOrder(code);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 取消订单
     */
    public CancleOrderEntity cancelOrder(String code)
    {
        try
        {
            // code is sent as a plain String. Only Data from a Result-true reply is returned, so
            // null also covers a refused cancel.
            BaseModel<CancleOrderEntity> cancleOrderBaseModel=accountApi.cancelOrderByCode(code);
            if(cancleOrderBaseModel!=null&&cancleOrderBaseModel.Result)
                return cancleOrderBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * 获取需要支付的订单
     */
    public List<OrderListEntity> getPendingOrders()
    {
        try
        {
            // The four status lists that follow differ only in which accountApi call they make.
            // Each returns Data when Result is true and null otherwise.
            BaseModel<List<OrderListEntity>> orderListEntityBaseModel=accountApi.getPendingOrders();
            if(orderListEntityBaseModel!=null&&orderListEntityBaseModel.Result)
                return orderListEntityBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * 获取进行中的订单
     */
    public List<OrderListEntity> getInProgressOrders()
    {
        try
        {
            // getInProgressOrders maps to getToBeCompletedOrders on accountApi and does no other
            // work.
            BaseModel<List<OrderListEntity>> orderListEntityBaseModel=accountApi.getToBeCompletedOrders();
            if(orderListEntityBaseModel!=null&&orderListEntityBaseModel.Result)
                return orderListEntityBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * 获取已完成的订单
     */
    public List<OrderListEntity> getCompletedOrders()
    {
        try
        {
            BaseModel<List<OrderListEntity>> orderListEntityBaseModel=accountApi.getCompletedOrders();
            if(orderListEntityBaseModel!=null&&orderListEntityBaseModel.Result)
                return orderListEntityBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * 获取待确认的订单
     */
    public List<OrderListEntity> getToConfirmOrders()
    {
        try
        {
            // getToConfirmOrders likewise maps to getToBeConfirmedOrders.
            BaseModel<List<OrderListEntity>> orderListEntityBaseModel=accountApi.getToBeConfirmedOrders();
            if(orderListEntityBaseModel!=null&&orderListEntityBaseModel.Result)
                return orderListEntityBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Unfiltered list with no paging arguments, using the same Result check as the status lists.
     */
    public List<OrderListEntity> getOrderList()
    {
        try
        {
            BaseModel<List<OrderListEntity>> orderListEntityBaseModel=accountApi.getOrderList();
            if(orderListEntityBaseModel!=null&&orderListEntityBaseModel.Result)
                return orderListEntityBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * 获取订单详情
     */
    public OrderDetialEntity getOrderDetail(String code)
    {
        try
        {
            BaseModel<OrderDetialEntity> orderDetialEntityBaseModel=accountApi.getOrderDetail(code);
            // Only a null reply is screened out. Result is not consulted, so Data is returned as
            // the server set it, which may be null.
            if(orderDetialEntityBaseModel!=null)
                return orderDetialEntityBaseModel.Data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * 获取拼团成功的订单列表
     */
    public CollageOrderEntity getSucceededGroupOrders(int pageIndex)
    {
        try
        {
            // pageIndex is forwarded with a fixed size of 20, so getSucceededGroupOrders(2) calls
            // getSucceededGroupOrders(2, 20). Data is returned only when Result is true.
            BaseModel<CollageOrderEntity> collageOrderBaseModel=accountApi.getSucceededGroupOrders(pageIndex,20);
            if(collageOrderBaseModel!=null&&collageOrderBaseModel.Result)
                return collageOrderBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Pending group orders, using the same fixed size of 20 and the same Result check.
     */
    public CollageOrderEntity getPendingGroupOrders(int pageIndex)
    {
        try
        {
            BaseModel<CollageOrderEntity> collageOrderBaseModel=accountApi.getPendingGroupOrders(pageIndex,20);
            if(collageOrderBaseModel!=null&&collageOrderBaseModel.Result)
                return collageOrderBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * The unfiltered group-order list, paged and checked the same way.
     */
    public CollageOrderEntity getAllGroupOrders(int pageIndex)
    {
        try
        {
            BaseModel<CollageOrderEntity> collageOrderBaseModel=accountApi.getAllGroupOrders(pageIndex,20);
            if(collageOrderBaseModel!=null&&collageOrderBaseModel.Result)
                return collageOrderBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    public CollageOrderEntity getFailedGroupOrders(int pageIndex)
    {
        try
        {
            // Only pageIndex varies here. The second argument is fixed at 20, as in the paged collage
            // calls.
            BaseModel<CollageOrderEntity> collageOrderBaseModel=accountApi.getFailedGroupOrders(pageIndex,20);
            if(collageOrderBaseModel!=null&&collageOrderBaseModel.Result)
                return collageOrderBaseModel.Data;

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * code goes through as a String, and deleteOrder's BaseEntity reply is returned unchecked.
     */
    public BaseEntity deleteOrder(String code)
    {
        try
        {
            return  accountApi.deleteOrder(code);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  null;
    }
}
