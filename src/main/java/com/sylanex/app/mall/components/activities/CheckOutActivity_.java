/*
 * Wraps CheckOutActivity with setup and thread routing. onCreate first installs this instance's
 * view notifier, then runs init_ to register the activity, fill in the repositories and location
 * manager and read the optional "freeEntity" extra. It then calls the parent onCreate, restores
 * the previous notifier and only then sets the layout, which fires onViewChanged to bind every
 * view, attach the click handlers and call initialize. Four inherited steps, among them loading
 * the default address and sending the order, run on a background executor, while five others,
 * among them handling the order result, are queued onto the UI thread. A nested builder creates
 * the launch intent and carries the "freeEntity" extra.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.AsyncBusiness;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CheckoutFreeEntity;
import com.sylanex.app.mall.entities.account.DedutionInfoEntity;
import com.sylanex.app.mall.entities.account.OrderRequestEntity;
import com.sylanex.app.mall.entities.account.OrderResponseEntity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckOutActivity_ extends CheckOutActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: the listener registered while onCreate has it installed ends up here,
     * and every setContentView overload fires it so the views are bound against the new layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckOutActivity_() {
    }

    /**
     * Runs before super.onCreate, so the dependencies and freeEntity are already in place when the
     * parent's onCreate runs; no view field is bound yet at this point.
     */
    private void init_(Bundle savedInstanceState) {
        // The static call adds this activity to whichever notifier is current, which onCreate has
        // just made onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Each dependency comes from a getInstance factory given this activity as the context.
        checkoutRepository = ShoppingCartAsyncBusiness.getInstance(this);
        addressRepository = AccountAsyncBusiness.getInstance(this);
        deductionRepository = AsyncBusiness.getInstance(this);
        locationManager = CityBusinessSingleton.getInstance(this);
        loadFreeEntity();
    }

    /**
     * Copies the "freeEntity" extra into freeEntity. With no extras or no such key the field keeps
     * its earlier value rather than being cleared; a value of another type under the key fails the
     * cast with ClassCastException.
     */
    private void loadFreeEntity() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("freeEntity")) {
                freeEntity = ((CheckoutFreeEntity) extras_.getSerializable("freeEntity"));
            }
        }
    }

    /**
     * Entry point for launching this screen; pair it with withFreeEntity to pass the checkout
     * data.
     */
    public static CheckOutActivity_.CheckOutActivityIntentBuilder newIntentBuilder(Context context) {
        return new CheckOutActivity_.CheckOutActivityIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring before setContentView keeps later registrations by other objects out of this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so view fields are null during init_ and
        // the parent's onCreate, and initialize runs only after this line.
        setContentView(R.layout.layout_act_checkout);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call, through any of the three overloads, rebinds all view
        // fields, attaches fresh click listeners and calls initialize again.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes freeEntity, but nothing here reruns initialize or reloads the
        // screen.
        loadFreeEntity();
    }

    /**
     * The parent's handler is queued onto the UI thread, so it can touch views whichever thread
     * calls this method.
     */
    @Override
    void handleOrderResult(final BaseModel<OrderResponseEntity> result) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckOutActivity_.super.handleOrderResult(result);
            }
        }, 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById; the explicit casts in onViewChanged decide the view type, and a
        // mismatch with the layout throws ClassCastException.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup returns null for an id missing from the current layout and leaves that field
        // null; only the views that get click listeners are checked for null here.
        loadingFrame = ((FrameLayout) finder.internalFindViewById(R.id.layout_leftcontainer));
        noAddressFrame = ((FrameLayout) finder.internalFindViewById(R.id.layout_addressempty));
        addressFrame = ((LinearLayout) finder.internalFindViewById(R.id.layout_address));
        placeProductsLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_places));
        servicesLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_services));
        normalProductsLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_normal));
        serviceDateLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_servicesdate));
        serviceAddressLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_serviceaddress));
        placeProductsRow = ((LinearLayout) finder.internalFindViewById(R.id.layout_placename));
        serviceRow = ((LinearLayout) finder.internalFindViewById(R.id.layout_servicename));
        normalProductsRow = ((LinearLayout) finder.internalFindViewById(R.id.layout_normalname));
        integralRow = ((LinearLayout) finder.internalFindViewById(R.id.layout_coupon));
        collageLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_discount));
        collageGroupLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_deductible_amount));
        productList = ((ListView) finder.internalFindViewById(R.id.listview_places));
        titleText = ((TextView) finder.internalFindViewById(R.id.tv_title));
        contactsText = ((TextView) finder.internalFindViewById(R.id.textview_contact));
        consigneePhoneText = ((TextView) finder.internalFindViewById(R.id.textview_phone));
        streetText = ((TextView) finder.internalFindViewById(R.id.textview_address));
        placeCategoryText = ((TextView) finder.internalFindViewById(R.id.textview_placename));
        placeCountText = ((TextView) finder.internalFindViewById(R.id.textview_placecount));
        serviceCategoryText = ((TextView) finder.internalFindViewById(R.id.textview_servicename));
        serviceCountText = ((TextView) finder.internalFindViewById(R.id.textview_servicecount));
        normalCategoryText = ((TextView) finder.internalFindViewById(R.id.textview_normalname));
        normalCountText = ((TextView) finder.internalFindViewById(R.id.textview_normalcount));
        payOnlineText = ((TextView) finder.internalFindViewById(R.id.textview_onlinepay));
        productAmountText = ((TextView) finder.internalFindViewById(R.id.textview_totalamount));
        serviceDateText = ((TextView) finder.internalFindViewById(R.id.textview_serviceBookDate));
        serviceAddressText = ((TextView) finder.internalFindViewById(R.id.textview_serviceBookAddress));
        integralText = ((TextView) finder.internalFindViewById(R.id.textview_isaddress));
        shippingText = ((TextView) finder.internalFindViewById(R.id.textview_time));
        deductibleRatioText = ((TextView) finder.internalFindViewById(R.id.textview_displayintegral));
        deductedAmountText = ((TextView) finder.internalFindViewById(R.id.textview_integraldeduction));
        couponText = ((TextView) finder.internalFindViewById(R.id.textview_coupon));
        couponAmountText = ((TextView) finder.internalFindViewById(R.id.textview_coupon_price));
        freightText = ((TextView) finder.internalFindViewById(R.id.textview_freight));
        offlinePayText = ((TextView) finder.internalFindViewById(R.id.textview_tailmoney));
        remarksEdit = ((EditText) finder.internalFindViewById(R.id.edittext_remark));
        serviceRecycler = ((RecyclerView) finder.internalFindViewById(R.id.recyclerview_services));
        normalRecycler = ((RecyclerView) finder.internalFindViewById(R.id.recyclerview_normal));
        integralCheckBox = ((ImageView) finder.internalFindViewById(R.id.imageview_displayintegral));
        submitButton = ((Button) finder.internalFindViewById(R.id.button_commit));
        // These two views are held only in locals because they are needed just to attach click
        // listeners.
        View view_layout_integral = finder.internalFindViewById(R.id.layout_integral);
        View view_layout_customerAddress = finder.internalFindViewById(R.id.layout_customerAddress);
        if (view_layout_integral!= null) {
            view_layout_integral.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping the integral area toggles the deduction, while tapping integralRow
                    // below opens the coupon list instead.
                    CheckOutActivity_.this.toggleIntegralDeduct();
                }
            });
        }
        if (integralRow!= null) {
            integralRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CheckOutActivity_.this.openCouponList();
                }
            });
        }
        // The three product-group rows share openItemPreview and pass the tapped row, so one
        // method serves all of them.
        if (placeProductsRow!= null) {
            placeProductsRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CheckOutActivity_.this.openItemPreview(view);
                }
            });
        }
        if (normalProductsRow!= null) {
            normalProductsRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CheckOutActivity_.this.openItemPreview(view);
                }
            });
        }
        if (serviceRow!= null) {
            serviceRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CheckOutActivity_.this.openItemPreview(view);
                }
            });
        }
        if (view_layout_customerAddress!= null) {
            view_layout_customerAddress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CheckOutActivity_.this.openAddressPicker();
                }
            });
        }
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The submit button is the only trigger for confirmOrder wired here.
                    CheckOutActivity_.this.confirmOrder();
                }
            });
        }
        // Runs last, after every field and listener is set, so initialize can rely on the bound
        // views.
        initialize();
    }

    @Override
    void loadDefaultAddress() {
        // The call returns at once; the parent's loadDefaultAddress runs on a pooled background
        // thread under the task id "CheckOutActivity", so the caller gets no result or exception
        // from it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CheckOutActivity", 0, "") {

            @Override
            public void execute() {
                try {
                    CheckOutActivity_.super.loadDefaultAddress();
                } catch (Throwable t) {
                    // Any Throwable, errors included, goes to the default uncaught-exception
                    // handler so the failure is handled as an uncaught one instead of vanishing
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    void selectAddress() {
        // Queued onto the UI thread with no delay; the parent's selectAddress runs later, not
        // within this call, even when the caller is already on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckOutActivity_.super.selectAddress();
            }
        }, 0);
    }

    @Override
    void loadCheckout() {
        // Same UI-thread queuing as selectAddress.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckOutActivity_.super.loadCheckout();
            }
        }, 0);
    }

    @Override
    void applyDeduction(final DedutionInfoEntity entity) {
        // Runs the parent's applyDeduction in the background with the same task id and error
        // forwarding as loadDefaultAddress; entity is captured as a final so the task sees the
        // value passed in.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CheckOutActivity", 0, "") {

            @Override
            public void execute() {
                try {
                    CheckOutActivity_.super.applyDeduction(entity);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    void requestCheckoutData() {
        // Background request; failures reach the default uncaught-exception handler, not the
        // caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CheckOutActivity", 0, "") {

            @Override
            public void execute() {
                try {
                    CheckOutActivity_.super.requestCheckoutData();
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    void sendOrderRequest(final OrderRequestEntity entity) {
        // Sends the order off the UI thread; the task holds the same entity object, not a copy, so
        // changing it after this call can change what the parent receives.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CheckOutActivity", 0, "") {

            @Override
            public void execute() {
                try {
                    CheckOutActivity_.super.sendOrderRequest(entity);
                } catch (Throwable t) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    @Override
    void showCheckoutResult() {
        // Queued onto the UI thread like handleOrderResult.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckOutActivity_.super.showCheckoutResult();
            }
        }, 0);
    }

    @Override
    void requestDeduction(final DedutionInfoEntity entity) {
        // requestDeduction is queued onto the UI thread, whereas applyDeduction, taking the same
        // entity type, runs in the background.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CheckOutActivity_.super.requestDeduction(entity);
            }
        }, 0);
    }

    /**
     * Builds the launch intent for CheckOutActivity_ and starts it from a fragment, an activity or
     * a plain context.
     */
    public static class CheckOutActivityIntentBuilder
        extends ActivityIntentBuilder<CheckOutActivity_.CheckOutActivityIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public CheckOutActivityIntentBuilder(Context context) {
            super(context, CheckOutActivity_.class);
        }

        public CheckOutActivity_.CheckOutActivityIntentBuilder withFreeEntity(CheckoutFreeEntity freeEntity) {
            // Stores the entity under "freeEntity", the key loadFreeEntity reads back, as a
            // Serializable extra.
            return ((CheckOutActivity_.CheckOutActivityIntentBuilder) super.extra("freeEntity", freeEntity));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is picked in order: support fragment, framework fragment, Activity
            // context, then any other context; the support fragment path does not pass
            // lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is nowhere to deliver a result, so the request
                        // code is ignored and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain further calls after the launch.
            return new PostActivityStarter(context);
        }

    }

}
