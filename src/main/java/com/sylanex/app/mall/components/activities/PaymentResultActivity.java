/*
 * Shows whether a payment succeeded and offers the next steps. The result flag and startType
 * arrive as extras. initViews replaces the back button with a Done action, and updateResultView
 * picks the title, image, text and buttons from the flag. Depending on the route, an exit may post
 * Event_Order_Paied after a success and may open Home with the order list, then finishes this
 * screen.
 */
package com.sylanex.app.mall.components.activities;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.appsys.EventType;
import com.sylanex.app.mall.appsys.Message2;
import com.sylanex.app.mall.components.BaseActivity;

public class PaymentResultActivity extends BaseActivity {
    FrameLayout layout_leftcontainer;

    FrameLayout layout_rightcontainer;

    Button button_result;

    Button button_accountcenter;

    ImageView imageview_resoult;

    TextView textview_resoult;

    TextView tv_title;

    /**
     * 支付结果
     */
    boolean result;

    /**
     * 启动类型
     */
    int startType;


    /**
     * Needs the views bound first. The subclass calls it from onViewChanged.
     */
    void initViews()
    {
        //设置页面标识
        cacheKey = "PaymentResultActivity";
        pageName = "支付成功";

        //隐藏返回按钮
        layout_leftcontainer.setVisibility(View.GONE);

        //完成文本
        TextView finishView = new TextView(this);
        finishView.setText(R.string.system_done);
        finishView.setTextSize(15);
        finishView.setTextColor(getColorValue(R.color.yellow_ff822c));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The Done label is added at run time inside the right title-bar container, and the
        // container, not the label, takes the click.
        layout_rightcontainer.addView(finishView, params);
        //关闭并返回
        layout_rightcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finishResult();
            }
        });

        updateResultView();
    }

    void onResultButtonClick()
    {
        // Success opens Home only. Failure opens Home with HomeTab 4 and the order list above it.
        if(result){
            //返回首页
            HomeActivity_.newIntentBuilder(this).start();
        }
        else
        {
            //关闭当前界面，打开订单列表
            openHomeAndOrders();
        }

        finish();
    }

    void onAccountButtonClick()
    {
        //支付成功刷新订单
        if (result)
        {
            // On success, listeners are told the order is paid before the order list opens,
            // whatever startType is.
            Message2<Boolean> message = new Message2<>();
            message.setEvent(EventType.Event_Order_Paied);
            eventBus.post(message);
        }
        //关闭当前界面，打开订单列表
        openHomeAndOrders();

        finish();
    }

    /**
     * 更新结果显示
     */
    void updateResultView()
    {
        if(result)
        {
            setTextRes(tv_title, R.string.orderpaymentyes);
            imageview_resoult.setImageResource(R.mipmap.pic_order_success);
            textview_resoult.setText(R.string.paymentsuccess);

            button_result.setText(R.string.backhome);

            button_accountcenter.setBackgroundResource(R.drawable.shape_rect_fillnone_bordergray666666_c5);
            button_accountcenter.setText(R.string.seeorder);
        }
        else
        {
            setTextRes(tv_title, R.string.orderpaymentno);
            imageview_resoult.setImageResource(R.mipmap.pic_order_fail);
            textview_resoult.setText(R.string.paymentfail);

            button_result.setText(R.string.seeorder);

            // On failure only button_result stays visible, and it is labelled to view orders.
            button_accountcenter.setVisibility(View.GONE);
        }
    }

    /**
     * 结束当前结果
     */
    public void finishResult()
    {
        // startType 0 rebuilds Home and the order list. Any other start just closes, and after a
        // success it posts the paid event so the screen beneath can refresh its orders.
        if(startType == 0)
        {
            Intent intent = HomeActivity_.newIntentBuilder(this).get();
            intent.putExtra("HomeTab", 4);
            startActivity(intent);
            //打开我的订单
            OrderListActivity_.intent(this).start();
        }
        else{
            //支付成功刷新订单
            if (result)
            {
                Message2<Boolean> message = new Message2<>();
                message.setEvent(EventType.Event_Order_Paied);
                eventBus.post(message);
            }
        }

        //关闭当前界面
        PaymentResultActivity.this.finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back behaves exactly like Done.
        finishResult();
    }

    /**
     * 打开订单列表
     */
    private void openHomeAndOrders()
    {
        Intent intent = HomeActivity_.newIntentBuilder(this).get();
        intent.putExtra("HomeTab", 4);
        startActivity(intent);

        //打开我的订单
        OrderListActivity_.intent(this).start();
    }
}
