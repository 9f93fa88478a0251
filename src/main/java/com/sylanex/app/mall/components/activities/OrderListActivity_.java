/*
 * Binds OrderListActivity to its layout, reads its launch extra and moves its work onto the right
 * threads. onCreate installs this instance's OnViewChangedNotifier while init_ registers the
 * listener, injects orderApi and loadingDialog and reads orderIconId into tabIndex. The later
 * setContentView fires onViewChanged, which resolves every view field, attaches the tab and list
 * click handlers and then calls initUi. The fetch, confirmReceipt, cancelOrder and deleteOrder
 * overrides run the parent method on a background executor, while the load, show and result
 * overrides post the parent method to the UI thread. IntentBuilder_ builds the launching Intent
 * with the orderIconId extra.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AsyncBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CancleOrderEntity;
import com.sylanex.app.mall.entities.account.OrderCodeEntity;
import com.sylanex.app.mall.entities.account.OrderListEntity;
import com.sylanex.app.mall.utils.AppHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderListActivity_ extends OrderListActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that collects the listener registered in init_ and calls it each time
     * a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the static registerOnViewChangedListener call
        // inside init_ land on it; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so orderApi, loadingDialog and tabIndex already hold
        // values when the parent's onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still reaches onViewChanged after the notifier is restored, because every
        // setContentView overload notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.layout_act_orderlist);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        orderApi = AsyncBusiness.getInstance(this);
        loadingDialog = AppHelper.getInstance(this);
        // Reads the launch extra during creation; setIntent repeats this for later intents.
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent call, so the view fields are resolved again
        // whenever the content view changes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // internalFindViewById returns null for ids absent from the current layout, which is why
        // each click binding below is guarded by a null check.
        refreshLayout = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrframelayout_refresh));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview_fullorder));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        allTab = ((TextView) hasViews.internalFindViewById(R.id.textview_all));
        toPayTab = ((TextView) hasViews.internalFindViewById(R.id.textview_waitpayment));
        toConfirmTab = ((TextView) hasViews.internalFindViewById(R.id.textview_waitdetermine));
        inProgressTab = ((TextView) hasViews.internalFindViewById(R.id.textview_fullfil));
        tabOther = ((TextView) hasViews.internalFindViewById(R.id.textview_text));
        completedTab = ((TextView) hasViews.internalFindViewById(R.id.textview_completed));
        headerContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        allTabLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_all));
        toPayLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_waitpayment));
        toConfirmLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_waitdetermine));
        inProgressLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_fullfil));
        extraLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_image));
        completedLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_completed));
        emptyLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_navigation));
        allIndicator = hasViews.internalFindViewById(R.id.view_line_all);
        toPayIndicator = hasViews.internalFindViewById(R.id.view_line_waitpayment);
        toConfirmIndicator = hasViews.internalFindViewById(R.id.view_line_waitdetermine);
        inProgressIndicator = hasViews.internalFindViewById(R.id.view_line_fullfil);
        completedIndicator = hasViews.internalFindViewById(R.id.view_line_completed);
        {
            if (allTabLayout!= null) {
                allTabLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderListActivity_.this.onTabClick(view);
                    }
                });
            }
            if (toPayLayout!= null) {
                toPayLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderListActivity_.this.onTabClick(view);
                    }
                });
            }
            if (toConfirmLayout!= null) {
                toConfirmLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderListActivity_.this.onTabClick(view);
                    }
                });
            }
            if (inProgressLayout!= null) {
                inProgressLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderListActivity_.this.onTabClick(view);
                    }
                });
            }
            if (completedLayout!= null) {
                completedLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        OrderListActivity_.this.onTabClick(view);
                    }
                });
            }
            if (listView!= null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter item at the tapped position is cast to OrderListEntity, so
                        // the list's adapter must hold that type or the cast throws
                        // ClassCastException.
                        OrderListActivity_.this.openOrderDetail(((OrderListEntity) parent.getAdapter().getItem(position)));
                    }
                });
            }
        }
        // initUi runs only after every view field above has been assigned, so it can rely on them.
        initUi();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so tabIndex follows the newest intent; if the new intent lacks
        // orderIconId, the previous tabIndex is kept.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or extras without orderIconId, tabIndex keeps whatever value it already
        // had.
        if (extras_!= null) {
            if (extras_.containsKey("orderIconId")) {
                tabIndex = (extras_.getInt("orderIconId"));
            }
        }
    }

    /**
     * Launch entry point; for example intent(context).orderIconId(2) puts 2 under orderIconId,
     * which readIntentExtras copies into tabIndex when the screen starts.
     */
    public static OrderListActivity_.IntentBuilder_ intent(Context context) {
        return new OrderListActivity_.IntentBuilder_(context);
    }

    public static OrderListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new OrderListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The generic return lets each caller cast the view to the type it expects.
        return findViewById(id);
    }

    @Override
    void loadInProgressOrders() {
        // Posts the parent's loadInProgressOrders to the UI thread with no delay, so any caller
        // thread ends up touching views on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderListActivity_.super.loadInProgressOrders();
            }
        }, 0L);
    }

    @Override
    void fetchInProgressOrders() {
        // Runs the parent's fetch off the main thread; every background task on this screen uses
        // the same id "OrderListActivity".
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("OrderListActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderListActivity_.super.fetchInProgressOrders();
                } catch (Throwable e) {
                    // Any throwable is handed to the thread's default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void onEntityResult(final BaseEntity entity) {
        // Result callbacks are marshalled to the UI thread; the parameter is final so the Runnable
        // can capture it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderListActivity_.super.onEntityResult(entity);
            }
        }, 0L);
    }

    @Override
    void onConfirmReceiptResult(final BaseModel<CancleOrderEntity> model) {
        // Same UI-thread hop for the confirm-receipt result model.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderListActivity_.super.onConfirmReceiptResult(model);
            }
        }, 0L);
    }

    @Override
    void onCancelResult(final CancleOrderEntity entity) {
        // Same UI-thread hop for the cancel result.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderListActivity_.super.onCancelResult(entity);
            }
        }, 0L);
    }

    @Override
    void confirmReceipt(final OrderCodeEntity orderCode) {
        // Sends the confirm-receipt work for this order code to the background executor.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("OrderListActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderListActivity_.super.confirmReceipt(orderCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadCompletedOrders() {
        // Posts the completed-orders load step to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderListActivity_.super.loadCompletedOrders();
            }
        }, 0L);
    }

    @Override
    void fetchCompletedOrders() {
        // Background fetch for the completed tab, with the same error forwarding.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("OrderListActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderListActivity_.super.fetchCompletedOrders();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showOrderList(final List<OrderListEntity> orders) {
        // The list reference is captured, not copied, so changes made to it before the task runs
        // are what the parent shows.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderListActivity_.super.showOrderList(orders);
            }
        }, 0L);
    }

    @Override
    void cancelOrder(final String orderId) {
        // Cancels the order with this id on a background thread; its outcome is expected through
        // onCancelResult on the UI thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("OrderListActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderListActivity_.super.cancelOrder(orderId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadAllOrders() {
        // Posts the all-orders load step to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderListActivity_.super.loadAllOrders();
            }
        }, 0L);
    }

    @Override
    void fetchAllOrders() {
        // Background fetch for the all-orders tab.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("OrderListActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderListActivity_.super.fetchAllOrders();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadUnpaidOrders() {
        // Posts the unpaid-orders load step to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderListActivity_.super.loadUnpaidOrders();
            }
        }, 0L);
    }

    @Override
    void fetchUnpaidOrders() {
        // Background fetch for the unpaid tab.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("OrderListActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderListActivity_.super.fetchUnpaidOrders();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadToConfirmOrders() {
        // Posts the to-confirm load step to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                OrderListActivity_.super.loadToConfirmOrders();
            }
        }, 0L);
    }

    @Override
    void fetchToConfirmOrders() {
        // Background fetch for the to-confirm tab.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("OrderListActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderListActivity_.super.fetchToConfirmOrders();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void deleteOrder(final String orderId) {
        // Deletes the order with this id on a background thread, forwarding any failure the same
        // way.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("OrderListActivity", 0L, "") {

            @Override
            public void execute() {
                try {
                    OrderListActivity_.super.deleteOrder(orderId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for an Intent aimed at OrderListActivity_; the constructor used decides which
     * component startForResult starts from.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<OrderListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        /**
         * Set only by the support-fragment constructor, which makes startForResult route through
         * that fragment.
         */
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, OrderListActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment supportFragment) {
            // Takes the fragment's host activity as the Intent's context, so the fragment must be
            // attached or getActivity gives null.
            super(supportFragment.getActivity(), OrderListActivity_.class);
            supportFragment_ = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting from the support fragment sends the result back to that fragment; otherwise
            // a framework fragment, and otherwise the context itself.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity can receive a result, so for any other context the screen
                    // is started with startActivity and requestCode is not used.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public OrderListActivity_.IntentBuilder_ orderIconId(int orderIconId) {
            // Stores the value under the same "orderIconId" key that readIntentExtras reads, so
            // the two must stay in step for the tab preselection to work.
            return super.extra("orderIconId", orderIconId);
        }

    }

}
