/*
 * Extends the order confirmation screen to fill in its service, intent extras and views, and to
 * split order submission across threads. onCreate makes viewNotifier current, injects the order
 * service, reads checkoutEntity, requestEntity and commodityPrice from the extras, runs the
 * parent's onCreate, and then sets the layout. Setting the layout triggers onViewChanged, which
 * binds the views, hooks up the commit button and calls setupTitleBar. Submission runs the
 * parent's submitOrder on a background thread and then the parent's handleOrderResponse on the UI
 * thread.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CheckoutEntity;
import com.sylanex.app.mall.entities.account.OrderRequestEntity;
import com.sylanex.app.mall.entities.account.OrderResponseEntity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConfirmationOrderActivity_ extends ConfirmationOrderActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; onViewChanged is registered on it in onCreate, and each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    /**
     * Runs before the parent's onCreate, so orderService is set by then. The registration attaches
     * this activity to the notifier that onCreate has just made current.
     */
    private void injectServices(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        orderService = ShoppingCartAsyncBusiness.getInstance(this);
        readIntentExtras();
    }


    /**
     * Only keys that are present overwrite fields, so absent keys keep their earlier values. The
     * two entities are read back as Serializable and cast, so a value of another type under these
     * keys throws ClassCastException; commodityPrice stays 0 unless the caller put a float under
     * its key.
     */
    private void readIntentExtras()
    {
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            if(extras.containsKey("checkoutEntity"))
            {
                checkoutEntity = (CheckoutEntity)extras.getSerializable("checkoutEntity");
            }
            if(extras.containsKey("requestEntity"))
            {
                requestEntity = (OrderRequestEntity)extras.getSerializable("requestEntity");
            }
            if(extras.containsKey("commodityPrice"))
            {
                commodityPrice = extras.getFloat("commodityPrice");
            }
        }
    }

    /**
     * Posts the parent's handler to the UI thread, which is what lets submitOrder call it from its
     * background thread; the response is final so the posted runnable can capture it.
     */
    @Override
    void handleOrderResponse(final BaseModel<OrderResponseEntity> response)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                ConfirmationOrderActivity_.super.handleOrderResponse(response);
            }
        }, 0L);
    }
    
    /**
     * Runs the parent's submitOrder, which waits for createOrder, on a background thread with no
     * delay so the click returns at once.
     */
    @Override
    void submitOrder(final OrderRequestEntity entity)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ConfirmationOrderActivity", 0L, "") {

            @Override
            public void execute()
            {
                try{
                	ConfirmationOrderActivity_.super.submitOrder(entity);
                }catch(Throwable r){
                	// Any throwable from submission is handed to the default uncaught-exception
                	// handler for the current thread.
                	Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(), r);
                }
                
            }
        });
    }


    /**
     * Binds each view field from the layout. Only the commit button is checked for null before its
     * listener is attached, and setupTitleBar runs last because bindCheckout uses the fields
     * unchecked.
     */
    @Override
    public void onViewChanged(HasViews hasviews){
        leftContainer = (FrameLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_leftcontainer);
        rightContainer = (FrameLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_rightcontainer);
        titleView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.tv_title);
        contactNameView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_contact_name);
        contactPhoneView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_contact_phone);
        placeNameView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_placename);
        placeCountView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_placecount);
        servicesNameView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_servicesname);
        servicesCountView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_servicescount);
        serviceBookDateView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_serviceBookDate);
        serviceBookAddressView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_serviceBookAddress);
        normalNameView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_normal_name);
        normalCountView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_normal_count);
        remarksView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_remarks);
        totalAmountView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_totalamount);
        couponPriceView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_coupon_price);
        orangeCoinOffsetView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_orangecoin_offset);
        onlinePayView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_onlinepay);
        normalAddressView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_normal_address);
        freightView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_freight);
        failMoneyView = (TextView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.textview_failmoney);
        placesListView = (ListView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.listview_places);
        placesLayout = (LinearLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_places);
        normalLayout = (LinearLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_normal);
        servicesLayout = (LinearLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_services);
        remarksLayout = (LinearLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_remarks);
        couponLayout = (LinearLayout)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.layout_coupon);
        servicesRecyclerView = (RecyclerView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.recyclerview_services);
        normalRecyclerView = (RecyclerView)hasviews.internalFindViewById(com.sylanex.app.mall.R.id.recyclerview_normal);
        // The commit button is not kept in a field; its click calls commitOrder, which shows the
        // loading dialog and starts submission.
        View view = hasviews.internalFindViewById(com.sylanex.app.mall.R.id.button_commit);
        if(view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    commitOrder();
                }
            });
        }
        setupTitleBar();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The previous notifier is saved and viewNotifier is made current so injectServices
        // registers on it, and the previous one is restored after the parent's onCreate. The
        // layout is set last, so the view fields are null while the parent's onCreate runs.
        OnViewChangedNotifier ContextChecker = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(ContextChecker);
        setContentView(com.sylanex.app.mall.R.layout.layout_act_confirmation_order);
    }

    @Override
    public void setContentView(int i)
    {
        // The parent attaches the content first so the views exist when viewNotifier triggers
        // onViewChanged, which rebinds the fields and redraws the checkout.
        super.setContentView(i);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        // Re-reads the extras for the new intent, so the entities and price follow whichever keys
        // it carries.
        super.setIntent(newIntent);
        readIntentExtras();
    }


    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Prefers a support fragment, then a platform fragment, then an activity context. A
            // plain context cannot receive a result, so there the screen just starts and
            // requestCode is ignored.
            if(supportFragment_ != null)
            {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else
            if(fragment_ != null)
            {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if(context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder setCheckoutEntity(CheckoutEntity entity)
        {
            // Stores the checkout as a Serializable extra under "checkoutEntity", which
            // readIntentExtras casts back into checkoutEntity.
            return super.extra("checkoutEntity", entity);
        }

        public IntentBuilder setRequestEntity(OrderRequestEntity entity)
        {
            // Stores the order request under "requestEntity", which readIntentExtras casts back
            // into requestEntity.
            return super.extra("requestEntity", entity);
        }

        public IntentBuilder(Context context)
        {
            // Targets this subclass, so the injection and view wiring above run when the screen
            // starts.
            super(context, ConfirmationOrderActivity_.class);
        }
    }

}
