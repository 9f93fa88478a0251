/*
 * Extends CollageOrderListActivity to bind its layout views, read the launch extra into
 * currentTab, and move its work onto the right threads. onCreate makes viewHelper the current
 * notifier so that init registers this activity with it and fills orderBusiness, shareHelper and
 * currentTab before the base onCreate runs; the previous notifier is then restored. The later
 * setContentView call makes viewHelper call onViewChanged, which finds each view, wires the four
 * tab click handlers and calls initPage last. The order-loading and delete overrides run the base
 * logic on BackgroundExecutor, while handleResponse and onOrderListLoaded hand the base logic to
 * the UI thread.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.api.AsyncBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.CollageOrderEntity;
import com.sylanex.app.mall.entities.account.CollageOrderItemEntity;
import com.sylanex.app.mall.utils.AppWxShareHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollageOrderListActivity_ extends CollageOrderListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that receives this activity's registration during onCreate and calls onViewChanged
     * each time a content view is set.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Returns a builder whose intent targets this subclass, so the view binding and thread
     * hand-offs below are in effect for the launched activity.
     */
    public static CollageOrderListActivityBuilder newBuilder(Context context)
    {
        return new CollageOrderListActivityBuilder(context);
    }

    /**
     * Runs before super.onCreate, so orderBusiness, shareHelper and currentTab are already set
     * when the base onCreate runs. The bundle argument is not read; extras come from getIntent().
     */
    private void init(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        orderBusiness = AsyncBusiness.getInstance(this);
        shareHelper = AppWxShareHelper.getInstance(this);
        readExtras();
    }

    private void readExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // currentTab changes only when the extra is present; otherwise it keeps its existing
        // value. For example, an intent carrying orderIconId 2 sets currentTab to 2.
        if(bundle != null && bundle.containsKey("orderIconId"))
            currentTab = bundle.getInt("orderIconId");
    }

    @Override
    void handleResponse(final BaseEntity response)
    {
        // Posts the base handler to the UI thread with no delay, so a response delivered from a
        // background load can touch views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CollageOrderListActivity_.super.handleResponse(response);
            }

        }
, 0L);
    }

    @Override
    void onOrderListLoaded(final CollageOrderEntity orderEntity)
    {
        // Same UI-thread hand-off for a loaded list; this call returns at once and the base method
        // runs later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                CollageOrderListActivity_.super.onOrderListLoaded(orderEntity);
            }

        }
, 0L);
    }

    @Override
    void deleteOrder(final CollageOrderItemEntity item)
    {
        // Queues the base delete on a background thread under the id "CollageOrderListActivity"
        // with no delay; the caller returns before the delete finishes.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollageOrderListActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    CollageOrderListActivity_.super.deleteOrder(item);
                }
                catch(Throwable throwable)
                {
                    // A failure is passed to the default uncaught exception handler instead of
                    // being lost on the executor thread; each background override in this class
                    // does the same.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Each lookup yields null when the current layout has no view with that id; the null
        // checks below keep a missing tab from failing when its listener is attached.
        recyclerView = (RecyclerView)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.recyclerView_collagelist);
        allTab = (RelativeLayout)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_all);
        pendingTab = (RelativeLayout)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_pending_regiment);
        succeededTab = (RelativeLayout)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_successful_collage);
        failedTab = (RelativeLayout)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_collage_failure);
        allTabText = (TextView)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.textview_all);
        groupTabText = (TextView)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.textview_pending_regiment);
        separateTabText = (TextView)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.textview_successful_collage);
        refundTabText = (TextView)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.textview_collage_failure);
        titleText = (TextView)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.tv_title);
        allTabIndicator = hasViews.internalFindViewById(com.sylanex.app.mall.R.id.view_line_all);
        groupTabIndicator = hasViews.internalFindViewById(com.sylanex.app.mall.R.id.view_line_pending_regiment);
        separateTabIndicator = hasViews.internalFindViewById(com.sylanex.app.mall.R.id.view_line_successful_collage);
        refundTabIndicator = hasViews.internalFindViewById(com.sylanex.app.mall.R.id.view_line_collage_failure);
        rightContainer = (FrameLayout)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_rightcontainer);
        leftContainer = (FrameLayout)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.layout_leftcontainer);
        refreshLayout = (PtrClassicFrameLayout)hasViews.internalFindViewById(com.sylanex.app.mall.R.id.ptrframelayout_refresh);
        // All four tabs share onTabClicked, which receives the clicked view to tell them apart.
        if(allTab != null)
            allTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTabClicked(view);
                }

            }
);
        if(pendingTab != null)
            pendingTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTabClicked(view);
                }

            }
);
        if(succeededTab != null)
            succeededTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTabClicked(view);
                }

            }
);
        if(failedTab != null)
            failedTab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTabClicked(view);
                }

            }
);
        // Called only after every field above is bound, so initPage can use any of these views.
        initPage();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Plain findViewById on the activity; onViewChanged uses it for each binding.
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The notifier swap must surround both init and super.onCreate:
        // registerOnViewChangedListener attaches to whichever notifier is current, so without it
        // this activity would register elsewhere and onViewChanged would never run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds the views and runs initPage.
        setContentView(com.sylanex.app.mall.R.layout.layout_act_collage_order_list);
    }

    /**
     * The four load overrides differ only in which base method they run; each is queued on
     * BackgroundExecutor with the same id and zero delay, with failures sent to the default
     * handler.
     */
    @Override
    void loadAllOrders()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollageOrderListActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    CollageOrderListActivity_.super.loadAllOrders();
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Each setContentView variant notifies viewHelper after the view is in place, so the views
        // are bound again whenever the content changes.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads extras so an intent set later also updates currentTab.
        readExtras();
    }

    @Override
    void loadPendingOrders()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollageOrderListActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    CollageOrderListActivity_.super.loadPendingOrders();
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    @Override
    void loadSucceededOrders()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollageOrderListActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    CollageOrderListActivity_.super.loadSucceededOrders();
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    @Override
    void loadFailedOrders()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollageOrderListActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    CollageOrderListActivity_.super.loadFailedOrders();
                }
                catch(Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    /**
     * Intent builder for this activity; startForResult uses the first launcher it has: support
     * fragment, then platform fragment, then an Activity context, and finally a plain
     * startActivity.
     */
    public static class CollageOrderListActivityBuilder extends ActivityIntentBuilder<CollageOrderListActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public PostActivityStarter startForResult(int i)
        {
            if(supportFragment != null)
            {
                // This path passes no launch options, unlike the other three.
                supportFragment.startActivityForResult(intent, i);
            } else
            {
                if(fragment != null)
                {
                    fragment.startActivityForResult(intent, i, lastOptions);
                    return new PostActivityStarter(context);
                }
                if(context instanceof Activity)
                {
                    ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
                    return new PostActivityStarter(context);
                }
                // A context that is not an Activity cannot receive a result, so the request code
                // is dropped and the activity is simply started.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public CollageOrderListActivityBuilder(Context context)
        {
            // Binds the intent to CollageOrderListActivity_ so the subclass is what starts.
            super(context, com.sylanex.app.mall.components.activities.CollageOrderListActivity_.class);
        }
    }

}
