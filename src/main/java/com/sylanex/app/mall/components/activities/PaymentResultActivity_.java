/*
 * Concrete PaymentResultActivity that reads result and startType from the Intent, binds the result
 * layout's views and wires its two buttons. onCreate registers this instance for view changes
 * around the base onCreate. Setting the layout then runs onViewChanged, which ends by calling
 * initViews. PaymentResultActivityBuilder writes the same extras into the starting Intent, and
 * PayTypeActivity uses it after each payment attempt.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylanex.app.mall.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentResultActivity_
        extends PaymentResultActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers with it, then the old notifier is
        // restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged. Until then the view fields are null and initViews has not run.
        setContentView(R.layout.layout_act_paymentyes);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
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
        // Re-reads extras from a replaced Intent. Keys it lacks keep their earlier values.
        injectExtras();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    private void injectExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras leave result false and startType 0. The screen then shows failure and
        // exits through Home and the order list.
        if (extras_ != null) {
            if (extras_.containsKey("result")) {
                this.result = ((boolean) extras_.getBoolean("result"));
            }
            if (extras_.containsKey("startType")) {
                this.startType = ((int) extras_.getInt("startType"));
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layout_leftcontainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        layout_rightcontainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        button_result = ((Button) hasViews.internalFindViewById(R.id.button_result));
        button_accountcenter = ((Button) hasViews.internalFindViewById(R.id.button_accountcenter));
        imageview_resoult = ((ImageView) hasViews.internalFindViewById(R.id.imageview_resoult));
        textview_resoult = ((TextView) hasViews.internalFindViewById(R.id.textview_resoult));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        // The button listeners are set only when that button exists in the layout. Otherwise its
        // action is simply unavailable.
        if (button_result != null) {
            button_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentResultActivity_.this.onResultButtonClick();
                }
            });
        }
        if (button_accountcenter != null) {
            button_accountcenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PaymentResultActivity_.this.onAccountButtonClick();
                }
            });
        }
        // initViews reads result and the bound views, so it runs only after both are in place.
        initViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of another type than the caller expects fails with
        // ClassCastException at the assignment.
        return (T) findViewById(id);
    }

    public static PaymentResultActivityBuilder intentBuilder(android.content.Context context) {
        return new PaymentResultActivityBuilder(context);
    }

    /**
     * Builds the Intent for this screen. withResult and withStartType write the keys that
     * injectExtras reads back.
     */
    public static class PaymentResultActivityBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<PaymentResultActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public PaymentResultActivityBuilder(android.content.Context context) {
            super(context, PaymentResultActivity_.class);
        }

        /**
         * Stored under the key result. PayTypeActivity passes the payment outcome here, whether it
         * came from the Alipay callback or the WeChat event.
         */
        public PaymentResultActivityBuilder withResult(boolean result) {
            return super.extra("result", result);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Same fallback order as the pay screen's builder: support fragment, platform
            // fragment, Activity, then a plain start for any other Context.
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

        public PaymentResultActivityBuilder withStartType(int startType)
        {
            return super.extra("startType", startType);
        }
    }
}
