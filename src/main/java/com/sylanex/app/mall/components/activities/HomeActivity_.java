/*
 * Extends HomeActivity with its startup wiring and thread handling. onCreate gets the cache,
 * account, home and city singletons and reads the launch extras before the base onCreate runs. It
 * then sets the home layout, whose view-change notification binds the bottom navigation views, the
 * ad view and the containers and attaches their click handlers. Several base methods are
 * overridden only to change the thread they run on: network and location work goes to
 * BackgroundExecutor, and the version result and the ad are posted back to the UI thread before
 * the base method runs. HomeActivityIntentBuilder builds the launching intent with an optional
 * linkModel extra.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.api2.HomeBusinessSingleton;
import com.sylanex.app.mall.components.views.AdView;
import com.sylanex.app.mall.components.views.NavigationViews;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.LinkModel;
import com.sylanex.app.mall.entities.content.AdvertisementEntity;
import com.sylanex.app.mall.entities.content.LatestVersionEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_ extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * onCreate makes this notifier current so that this activity registers with it, and every
     * setContentView overload fires it to run onViewChanged.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    /**
     * Returns a builder aimed at HomeActivity_, so any extras set on it are read back by
     * loadExtras.
     */
    public static HomeActivityIntentBuilder newIntentBuilder(Context context)
    {
        return new HomeActivityIntentBuilder(context);
    }

    /**
     * Runs before super.onCreate, so the base class can already use the four singletons and any
     * pendingLink. The listener registration goes to whichever notifier is current, and onCreate
     * has just made that lifecycleHelper.
     */
    private void initComponents(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cacheManager = AppMemoryStore.getInstance(this);
        accountBusiness = AccountAsyncBusiness.getInstance(this);
        homeBusiness = HomeBusinessSingleton.getInstance(this);
        locationHelper = CityBusinessSingleton.getInstance(this);
        loadExtras();
        initNetworkReceiver();
    }

    /**
     * Copies the serialized linkModel extra into pendingLink. A missing bundle or key leaves
     * pendingLink unchanged, so after setIntent with an intent that lacks the key, the previous
     * link stays.
     */
    private void loadExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null)
        {
            if (extras_.containsKey("linkModel"))
            {
                pendingLink = (LinkModel)extras_.getSerializable("linkModel");
            }
        }
    }

    @Override
    void onVersionChecked(final BaseModel<LatestVersionEntity> version)
    {
        // Posts the base handling to the main thread with no delay, so a caller on a background
        // thread can hand over the result while the base method still runs on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                HomeActivity_.super.onVersionChecked(version);
            }

        }
, 0L);
    }

    @Override
    void showAd(final AdvertisementEntity ad)
    {
        // Same UI-thread hop as onVersionChecked, this time for the ad entity before the base
        // method shows it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                HomeActivity_.super.showAd(ad);
            }

        }
, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Called through lifecycleHelper after each setContentView. Each view is looked up by id
        // and is null if the layout lacks it, which is why every listener below is attached under
        // a null check.
        navHome = (NavigationViews)hasviews.internalFindViewById(R.id.navigation_one);
        navDiscover = (NavigationViews)hasviews.internalFindViewById(R.id.navigation_two);
        navCollection = (NavigationViews)hasviews.internalFindViewById(R.id.navigation_three);
        navMine = (NavigationViews)hasviews.internalFindViewById(R.id.navigation_five);
        createContainer = (LinearLayout)hasviews.internalFindViewById(R.id.layout_add);
        adView = (AdView)hasviews.internalFindViewById(R.id.adview_ad);
        navContainer = (LinearLayout)hasviews.internalFindViewById(R.id.layout_bottom);
        // All five clickable views share onTabClick, which gets the clicked view and has to tell
        // them apart itself. navContainer and adView get no listener here.
        if (navHome != null)
        {
            navHome.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTabClick(view);
                }

            }
);
        }
        if (createContainer != null)
        {
            createContainer.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTabClick(view);
                }

            }
);
        }
        if (navDiscover != null)
        {
            navDiscover.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTabClick(view);
                }

            }
);
        }
        if (navCollection != null)
        {
            navCollection.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTabClick(view);
                }

            }
);
        }
        if (navMine != null)
        {
            navMine.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onTabClick(view);
                }

            }
);
        }
        // Runs only after all the view fields above are assigned, so setupPage can use them.
        setupPage();
    }

    @Override
    void syncLocation(final String location)
    {
        // Runs the base location sync off the UI thread. Any Throwable goes to the default
        // uncaught-exception handler, so it is not swallowed inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HomeActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    HomeActivity_.super.syncLocation(location);
                    return;
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    @Override
    void setCity(final String city)
    {
        // Same background pattern and exception forwarding as syncLocation, applied to the base
        // setCity.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    HomeActivity_.super.setCity(city);
                    return;
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        // Lets the notifier's lookups resolve against this activity. The generic return type casts
        // to whatever type the caller assigns.
        return findViewById(i);
    }

    @Override
    void loadAd(final int adType)
    {
        // The ad type is captured in the task and passed unchanged to the base loadAd on a
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HomeActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    HomeActivity_.super.loadAd(adType);
                    return;
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Order matters here. lifecycleHelper becomes current so initComponents registers with it,
        // and the previous notifier is restored after the base onCreate. Only then is the layout
        // set, and that call triggers onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initComponents(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_home);
    }

    @Override
    void checkLatestVersion()
    {
        // The base version check runs off the UI thread, with the same exception forwarding as the
        // other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HomeActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    HomeActivity_.super.checkLatestVersion();
                    return;
                }
                catch (Throwable throwable)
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
        // Each overload notifies after the base call, so the lookups in onViewChanged see the
        // content just set.
        super.setContentView(i);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        // Re-reads extras so that pendingLink follows the newest intent whenever it carries the
        // key.
        super.setIntent(intent);
        loadExtras();
    }

    @Override
    protected void updatePushAlias()
    {
        // The push-alias update is also moved to the background executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HomeActivity", 0L, "") {

            @Override
            public void execute()
            {
                try
                {
                    HomeActivity_.super.updatePushAlias();
                    return;
                }
                catch (Throwable throwable)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
);
    }

    /**
     * Builds an intent for HomeActivity_ and starts it. startForResult tries a support fragment
     * first, then a framework fragment, then an Activity context.
     */
    public static class HomeActivityIntentBuilder extends ActivityIntentBuilder<HomeActivityIntentBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public HomeActivityIntentBuilder(Context context)
        {
            super(context, HomeActivity_.class);
        }

        public HomeActivityIntentBuilder linkModel(LinkModel model)
        {
            return super.extra("linkModel", model);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            if (fragmentSupport != null)
            {
                fragmentSupport.startActivityForResult(intent, requestCode);
            }
            else if (fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            }
            else if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            }
            else
            {
                // A non-Activity context has no caller to receive a result, so the request code is
                // dropped and a plain start is used.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

}
