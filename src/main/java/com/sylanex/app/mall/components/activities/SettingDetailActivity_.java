/*
 * Wraps SettingDetailActivity so its views and services are wired in and its cache work runs on
 * the right thread. onCreate makes this activity's OnViewChangedNotifier current, sets cacheStore
 * and cacheManager, runs the base onCreate, restores the old notifier, then inflates the settings
 * layout. Each setContentView override fires the notifier, which calls onViewChanged to look up
 * views, attach click handlers and call init(). computeCacheSize and clearCache run as
 * BackgroundExecutor tasks, while showCacheSize and onClearCacheResult are posted to the main
 * thread. The nested IntentBuilder starts this screen from a support Fragment.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.cache.CacheBusiness;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingDetailActivity_ extends com.sylanex.app.mall.components.activities.SettingDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers while this notifier is current; every setContentView
     * call passes this activity to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on onViewChangedNotifier_, and the
        // returned notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so cacheStore and cacheManager are already set when the
        // base class starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout reaches onViewChanged through the override below, so the view
        // fields stay null until this call.
        setContentView(R.layout.layout_act_setting_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cacheStore = AppMemoryStore.getInstance(this);
        cacheManager = CacheBusiness.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        versionView = ((TextView) hasViews.internalFindViewById(R.id.textview_version_number));
        publicAccountView = ((TextView) hasViews.internalFindViewById(R.id.textview_wechatpublicnumber));
        cacheSizeView = ((TextView) hasViews.internalFindViewById(R.id.textview_deletecache));
        cacheRow = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_centercontainer));
        aboutRow = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_abouthappyju));
        // logoutRow is bound to the delete-cache layout id, and its clicks go to
        // onClearCacheClick.
        logoutRow = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_deletecache));
        if (logoutRow!= null) {
            logoutRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingDetailActivity_.this.onClearCacheClick();
                }

            }
            );
        }
        if (aboutRow!= null) {
            aboutRow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingDetailActivity_.this.openAboutUs();
                }

            }
            );
        }
        init();
    }

    @Override
    void showCacheSize(final String size) {
        // Posts the base method to the main thread with no delay, so the background cache-size
        // task can call it and it can still touch the views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingDetailActivity_.super.showCacheSize(size);
            }

        }
        , 0L);
    }

    @Override
    void onClearCacheResult(final boolean success) {
        // Same hand-off to the main thread as showCacheSize, for the outcome of clearing the
        // cache.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingDetailActivity_.super.onClearCacheResult(success);
            }

        }
        , 0L);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged resolves its views by id through this method, against the content set by
        // setContentView.
        return findViewById(id);
    }

    @Override
    void computeCacheSize() {
        // Runs the base computation as a BackgroundExecutor task with no delay; any Throwable it
        // raises is passed to the thread's default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SettingDetailActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingDetailActivity_.super.computeCacheSize();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void clearCache() {
        // Same background dispatch and error forwarding as computeCacheSize.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SettingDetailActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingDetailActivity_.super.clearCache();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the content is set, so onViewChanged binds
        // the fields again whenever the content is replaced.
        super.setContentView(layoutResID);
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

    /**
     * The builder's intent targets SettingDetailActivity_, so starting the screen this way uses
     * the wiring above.
     */
    public static SettingDetailActivity_ .IntentBuilder intent(android.support.v4.app.Fragment supportFragment) {
        return new SettingDetailActivity_ .IntentBuilder(supportFragment);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder< SettingDetailActivity_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(android.support.v4.app.Fragment supportFragment) {
            // The builder's context is the result of supportFragment.getActivity(). A null supportFragment
            // fails here with a NullPointerException.
            super((supportFragment.getActivity()), SettingDetailActivity_ .class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
