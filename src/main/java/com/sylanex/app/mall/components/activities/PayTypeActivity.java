/*
 * Lets the user pay one order by Alipay or WeChat. It loads the amount due for orderCode, shows
 * it, tracks the chosen method in payWay, submits a pay request and hands the reply to the
 * matching pay helper. Results from both channels meet in openPaymentResult: Alipay's arrive
 * through a callback and WeChat's through a bus event. openPaymentResult opens the result page and
 * closes this one. Leaving without paying goes through exitToHome, whose route depends on
 * startType. The PayTypeActivity_ subclass fills in views, services and extras, and moves the
 * service calls off and back onto the UI thread.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ShoppingCartBusiness;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.WechatOrderEntity;
import com.sylanex.app.mall.entities.account.OrderPayInfoEntity;
import com.sylanex.app.mall.entities.account.PayRequestEntity;
import com.sylanex.app.mall.entities.account.PayResponseEntity;
import com.sylanex.app.mall.utils.AliPayHelper;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.WxPayHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Date;

public class PayTypeActivity extends BaseActivity {
    /**
     * 订单号
     */
    String orderCode;

    FrameLayout layout_leftcontainer;

    TextView tv_title;

    ImageView imageview_wechatchoose;

    ImageView imageview_alipaychoose;

    TextView textview_wechattitle;

    TextView textview_totalamount;

    RelativeLayout layout_alipay;

    RelativeLayout layout_wechat;

    PtrClassicFrameLayout ptrframelayout_refresh;

    /**
     * Order service. fetchOrderPayInfo and requestPay call it directly and wait for its reply, so
     * the subclass runs those two methods on background tasks.
     */
    ShoppingCartBusiness payService;

    /**
     * 支付方式（101 支付宝，201 微信）
     */
    private int payWay = 101;

    /**
     * 启动类型
     */
    int startType;

    /**
     * 微信支付
     */
    WxPayHelper wechatHelper;

    /**
     * Alipay counterpart of wechatHelper. Its outcome comes back through a PayCallback, not
     * through the event bus.
     */
    AliPayHelper alipayHelper;


    @Override
    protected void handleBusEvent(Message2 msg)
    {
        // WeChat results come back as a bus event whose value is the success flag, not through a
        // callback. This routes them to the same result page that Alipay uses.
        if (msg.getEvent() == EventType.Event_WechatPay)
        {
            boolean result = (boolean) msg.getValue();
            openPaymentResult(result);
        }
    }

    @Override
    public void onSetup()
    {
        requestOrderInfo();
    }

    @Override
    public void onBackPressed()
    {
        // Back works like the title-bar back button, so both leave through exitToHome.
        exitToHome();
    }

    /**
     * Runs once views are bound. It sets the page identity, wires the title bar and marks WeChat
     * unavailable if it is not installed.
     */
    void initData()
    {
        //设置页面标识
        cacheKey = "PayTypeActivity";
        pageName = "结算方式页";

        initViews();

        updateWechatState();
    }

    /**
     * 初始化视图
     */
    void initViews()
    {
        //标题
        layout_leftcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToHome();
            }
        });
        setText(tv_title, getString(R.string.orderpayment));
    }

    /**
     * 请求订单结算信息
     */
    void requestOrderInfo()
    {
        //加载对话框
        showLoadingDialog(true).show();
        //请求订单结算信息
        fetchOrderPayInfo();
    }


    void fetchOrderPayInfo()
    {
        // Waits for the service reply. The subclass runs this on a background task and posts
        // showOrderInfo back to the UI thread.
        BaseModel<OrderPayInfoEntity> result = payService.getOrderPayInfo(orderCode);
        showOrderInfo(result);
    }

    void showOrderInfo(BaseModel<OrderPayInfoEntity> result)
    {
        // The reply can arrive after the screen has closed, so it is dropped rather than applied
        // to dead views.
        if (isDestroyed())
        {
            return;
        }
        //结束刷新
        ptrframelayout_refresh.refreshComplete();
        //设置刷新时间
        ptrframelayout_refresh.setLastUpdateTimeKey("PayTypeActivity");
        //加载对话框
        dismissDialog();

        // A null reply leaves the amount blank, but the refresh state and dialog have already been
        // cleared above.
        if (result != null)
        {
            if (result.Result)
            {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(R.string.currency_symbol)).append(result.Data.NeedPayOnLineAmount);

                //货币符号字号不同
                SpannableString ss = new SpannableString(sb);
                AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) CommonUtils.dpToPx(this, 15.0F));
                // The span covers only index 0 to 1, so it assumes a one-character currency
                // symbol. For a symbol followed by 99.5, only the symbol is drawn at 15dp and the
                // digits keep the view's own size.
                ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textview_totalamount.setText(ss);
            }
            else
            {
                // A failed lookup shows the server's message and leaves, since there is nothing to
                // pay.
                showLongToast(result.Message);
                //退回到订单列表
                exitToHome();
            }
        }
    }

    /**
     * 支付方式选择
     */
    void onPayWayClick(View v)
    {
        //支付宝
        if (v.equals(layout_alipay))
        {
            imageview_alipaychoose.setImageResource(R.mipmap.icon_choose_orange);
            // Resets the WeChat tick to unselected, or to the unavailable mark when WeChat is
            // missing.
            updateWechatState();
            payWay = 101;
        }
        //微信支付
        if (v.equals(layout_wechat))
        {
            if (CommonUtils.isWeChatInstalled(this))
            {
                imageview_alipaychoose.setImageResource(R.mipmap.icon_choose_no);
                imageview_wechatchoose.setImageResource(R.mipmap.icon_choose_orange);
                payWay = 201;
            }
            else
            {
                // Without WeChat the Alipay choice stays in force.
                imageview_wechatchoose.setImageResource(R.mipmap.icon_choose_cant);
                textview_wechattitle.setText(getString(R.string.wechattitle) + "请先安装微信");
            }
        }
    }

    /**
     * 更新微信支付状态
     */
    void updateWechatState()
    {
        // Does not change payWay. It only sets the WeChat tick and, when WeChat is missing,
        // appends an install prompt to the WeChat title.
        if (CommonUtils.isWeChatInstalled(this))
        {
            imageview_wechatchoose.setImageResource(R.mipmap.icon_choose_no);
        }
        else
        {
            imageview_wechatchoose.setImageResource(R.mipmap.icon_choose_cant);
            textview_wechattitle.setText(getString(R.string.wechattitle) + "请先安装微信");
        }
    }

    /**
     * 提交支付
     */
    void onSubmitClick()
    {
        requestPay();
    }

    /**
     * 请求支付
     */
    void requestPay()
    {
        PayRequestEntity request = new PayRequestEntity();
        request.OrderCode = orderCode;
        // payWay is 101 or 201 as set by onPayWayClick. handlePayResponse reads the same field to
        // pick the helper.
        request.PayWay = payWay;

        BaseModel<PayResponseEntity> payInfo = payService.payOrder(request);
        handlePayResponse(payInfo);
    }

    void handlePayResponse(BaseModel<PayResponseEntity> payInfo)
    {
        if (isDestroyed())
        {
            return;
        }

        // A null reply does nothing, and so does a successful reply without Data. In both cases
        // the user stays here and can submit again.
        if (payInfo != null)
        {
            if (payInfo.Result)
            {
                if (payInfo.Data != null)
                {
                    //发起支付
                    if (payWay == 101)
                    {
                        //支付宝支付
                        alipayHelper.pay(this, payInfo.Data.PayResultBody, new AliPayHelper.PayCallback() {
                            @Override
                            public void onResult(boolean result) {
                                openPaymentResult(result);
                            }
                        });
                    }
                    else if (payWay == 201)
                    {
                        //微信支付接入
                        WechatOrderEntity wechatEntity = new WechatOrderEntity();
                        // Copies the server's pre-order fields one-to-one into the entity the
                        // WeChat helper takes. The outcome returns later as Event_WechatPay
                        // through handleBusEvent.
                        wechatEntity.appid = payInfo.Data.AppId;
                        wechatEntity.noncestr = payInfo.Data.Noncestr;
                        wechatEntity.packagevalue = payInfo.Data.Package;
                        wechatEntity.parterid = payInfo.Data.Partnerid;
                        wechatEntity.prepayid = payInfo.Data.Prepayid;
                        wechatEntity.sign = payInfo.Data.Sign;
                        wechatEntity.timestamp = payInfo.Data.TimeStamp;

                        wechatHelper.pay(this, wechatEntity);
                    }
                }
            }
            else
            {
                // Only a declined request shows a message, and the screen stays open.
                showLongToast(payInfo.Message);
            }
        }
    }

    /**
     * 打开支付结果页面
     */
    protected void openPaymentResult(boolean result)
    {
        // startType is passed on so the result page picks its exit route by the same rule as
        // exitToHome.
        PaymentResultActivity_.intentBuilder(this)
                .withResult(result)
                .withStartType(startType)
                .start();

        // Closing here means Back from the result page does not return to this payment screen.
        PayTypeActivity.this.finish();
    }

    /**
     * 退回到主界面的订单
     */
    private void exitToHome()
    {
        // startType 0 opens Home with HomeTab 4 and then the order list above it. Any other value
        // just closes this screen, returning to whatever started it.
        if (startType == 0)
        {
            Intent intent = HomeActivity_.newIntentBuilder(this).get();
            intent.putExtra("HomeTab", 4);
            startActivity(intent);

            //打开我的订单
            OrderListActivity_.intent(this).start();
        }
        //关闭当前界面
        PayTypeActivity.this.finish();
    }
}
