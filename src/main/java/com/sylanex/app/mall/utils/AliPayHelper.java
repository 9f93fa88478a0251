/*
 * Runs an Alipay payment for an order string and reports the outcome as a boolean. pay checks the
 * input and stores the activity and callback. payWithOrder then blocks in the SDK's payV2 call on
 * the calling thread, and handleResult maps the returned status to the callback. Subclasses
 * override the last two methods to move work between threads.
 */
package com.sylanex.app.mall.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayHelper {

    // callback interface for alipay
    public interface PayCallback {
        void onResult(boolean isSuccess);
    }

    private Activity activity;
    private PayCallback callback;

    public void pay(Activity context, String order, PayCallback paysuccess){
        // An empty order or a null context returns at once, and the callback is not called.
        if(TextUtils.isEmpty(order)||context==null){
            return;
        }
        activity = context;
        callback = paysuccess;
        payWithOrder(order);
    }

    protected void payWithOrder(final String order){
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        handleResult(alipay.payV2(order,true));
    }

    protected void handleResult(Map<String, String> result){
        if(callback!=null){
            // A null map leaves the status null, which fails the 9000 check and reports false.
            // Without a callback nothing is reported.
            PayResult resultInfo = new PayResult(result);
            // 同步返回需要验证的信息
            String resultStatus = resultInfo.getResultStatus();
            // resultStatus为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // success
                callback.onResult(true);
            } else {
                // fail
                callback.onResult(false);
            }
        }
    }
}
