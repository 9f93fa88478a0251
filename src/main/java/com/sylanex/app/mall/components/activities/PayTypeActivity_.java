/*
 * Concrete PayTypeActivity that binds views, reads Intent extras, creates the services and decides
 * which thread each step runs on. onCreate installs this instance's notifier so that init_
 * registers as its listener. setContentView then fires onViewChanged, which finds the views,
 * attaches click handlers and calls initData. requestOrderInfo, showOrderInfo and
 * handlePayResponse are posted to the UI thread, while fetchOrderPayInfo and requestPay run on
 * background tasks. Each blocking service call therefore sits between two UI steps.
 * PayTypeActivityBuilder builds the Intent that starts this screen with orderCode and startType.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.OrderPayInfoEntity;
import com.sylanex.app.mall.entities.account.PayResponseEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayTypeActivity_
        extends PayTypeActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during init_ and tells them whenever a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the static registration in init_ attaches to it.
        // The previous notifier is restored afterwards so other screens are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services and extras are set before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds views and calls initData. Until
        // then every view field is null.
        setContentView(R.layout.layout_act_paytype);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views are rebound however the layout is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // A replaced Intent re-reads orderCode and startType. Keys missing from the new Intent
        // keep their old values.
        injectExtras();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // The async shopping-cart service is stored in the ShoppingCartBusiness field that the
        // parent's methods call.
        payService = ShoppingCartAsyncBusiness.getInstance(this);
        wechatHelper = com.sylanex.app.mall.utils.WxPayHelperInstance.getInstance(this);
        alipayHelper = com.sylanex.app.mall.utils.AsyncAliPayHelper
                .getInstance(this);
        injectExtras();
    }

    private void injectExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, orderCode stays null and startType stays 0. That sends exitToHome and
        // the result page down the Home-and-orders route.
        if (extras_ != null) {
            if (extras_.containsKey("startType")) {
                this.startType = ((int) extras_.getInt("startType"));
            }
            if (extras_.containsKey("orderCode")) {
                this.orderCode = ((String) extras_.getString("orderCode"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id in the current layout. An id absent from the layout leaves
        // its field null.
        layout_leftcontainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        imageview_wechatchoose = ((ImageView) hasViews.internalFindViewById(R.id.imageview_wechatchoose));
        imageview_alipaychoose = ((ImageView) hasViews.internalFindViewById(R.id.imageview_alipaychoose));
        textview_wechattitle = ((TextView) hasViews.internalFindViewById(R.id.textview_wechattitle));
        textview_totalamount = ((TextView) hasViews.internalFindViewById(R.id.textview_totalamount));
        layout_alipay = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_alipay));
        layout_wechat = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_wechat));
        ptrframelayout_refresh = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrframelayout_refresh));
        // The submit button is kept local because only its click handler is needed.
        View view_button_setpayment = hasViews.internalFindViewById(R.id.button_setpayment);
        // Listeners are attached only to views that exist, so a layout lacking one of these ids
        // simply lacks that action.
        if (layout_wechat != null)
        {
            layout_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayTypeActivity_.this.onPayWayClick(v);
                }
            });
        }
        if (layout_alipay != null)
        {
            layout_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayTypeActivity_.this.onPayWayClick(v);
                }
            });
        }
        if (view_button_setpayment != null)
        {
            view_button_setpayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayTypeActivity_.this.onSubmitClick();
                }
            });
        }
        // initData comes last because it uses the views bound above.
        initData();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of a different type than the caller expects fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(id);
    }

    public static PayTypeActivity_.PayTypeActivityBuilder intentBuilder(android.content.Context context) {
        return new PayTypeActivity_.PayTypeActivityBuilder(context);
    }

    @Override
    void handlePayResponse(final BaseModel<PayResponseEntity> payInfo)
    {
        // Posts to the main thread with no delay, because the reply from the background request
        // must touch views only there.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayTypeActivity_.super.handlePayResponse(payInfo);
            }
        }, 0);
    }

    @Override
    void requestOrderInfo()
    {
        // Showing the loading dialog is a view operation, so it is routed to the UI thread
        // whichever thread calls this.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayTypeActivity_.super.requestOrderInfo();
            }
        }, 0);
    }

    @Override
    void fetchOrderPayInfo()
    {
        // The service call runs on a background task with id PayTypeActivity. Any throwable is
        // handed to the default uncaught exception handler instead of being swallowed by the
        // executor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("PayTypeActivity", 0, "") {

            @Override
            public void execute() {
                try {
                    PayTypeActivity_.super.fetchOrderPayInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestPay()
    {
        // Same background handling as fetchOrderPayInfo, so a failure in the pay request also
        // reaches the default uncaught handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("PayTypeActivity", 0, "") {

            @Override
            public void execute() {
                try {
                    PayTypeActivity_.super.requestPay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showOrderInfo(final BaseModel<OrderPayInfoEntity> result)
    {
        // Moves the fetched result onto the UI thread before any view is updated.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PayTypeActivity_.super.showOrderInfo(result);
            }
        }, 0);
    }

    /**
     * Builds the Intent for this screen. withOrderCode and withStartType write the same keys that
     * injectExtras reads.
     */
    public static class PayTypeActivityBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<PayTypeActivity_.PayTypeActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public PayTypeActivityBuilder(android.content.Context context) {
            super(context, PayTypeActivity_.class);
        }

        public PayTypeActivity_.PayTypeActivityBuilder withOrderCode(String orderCode)
        {
            return super.extra("orderCode", orderCode);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an Activity context.
            // A plain Context cannot receive a result, so that case just starts the screen.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof android.app.Activity) {
                android.support.v4.app.ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public PayTypeActivity_.PayTypeActivityBuilder withStartType(int startType)
        {
            return super.extra("startType", startType);
        }
    }
}
