/*
 * Wires RegistrationActivity to its services, views and threads. init_ fills registrationService
 * and imageLoader and copies the id extra into activityId before the parent's onCreate; setting
 * the layout then triggers onViewChanged, which binds the views and calls init. The overrides
 * reroute the loading chain: showLoadingAndFetch is posted to the UI thread, fetchRegistrations
 * runs as a BackgroundExecutor task, and showRegistrations is posted back to the UI thread. The
 * service call thus runs off the main thread, while dialog and list changes stay on it. The
 * builder's withId supplies the id extra this activity reads.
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
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ContentBusinessImpl;
import com.sylanex.app.mall.entities.account.RegistrationEntity;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationActivity_ extends RegistrationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RegistrationActivity_() {
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        registrationService = ContentBusinessImpl.getInstance(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        injectExtras_();
    }

    /**
     * activityId is overwritten only when the id key is present; an intent without it keeps the
     * current value, which is null on first creation.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("id")) {
            activityId = extras.getString("id");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_registration);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * A new intent passed to setIntent has its extras read again, so activityId follows the latest
     * intent.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }


    public static RegistrationActivity_.RegistrationActivityBuilder builder(Context context) {
        return new RegistrationActivity_.RegistrationActivityBuilder(context);
    }

    @Override
    void showRegistrations(final List<RegistrationEntity> registrationEntities) {
        // Delay 0 posts the work to the main thread as soon as possible, where the parent's body
        // updates views and dismisses the dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                // RegistrationActivity_.super calls the parent's implementation directly, skipping
                // this override so the task is not posted again.
                RegistrationActivity_.super.showRegistrations(registrationEntities);
            }
        }
        , 0);
    }

    public void onViewChanged(HasViews hasViews) {
        enrollCountView = ((TextView) hasViews.internalFindViewById(R.id.textview_enroll_count));
        textTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView_enroll));
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        titleContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_title));
        lineView = hasViews.internalFindViewById(R.id.view_line);
        // init runs after every view field is assigned, since setupList uses recyclerView and init
        // uses textTitle and leftContainer.
        init();
    }

    @Override
    void showLoadingAndFetch() {
        // The parent's body shows the dialog on the UI thread and then calls fetchRegistrations,
        // which dispatches to the background override below.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RegistrationActivity_.super.showLoadingAndFetch();
            }
        }
        , 0);
    }

    @Override
    void fetchRegistrations() {
        // The task is named RegistrationActivity and starts with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("RegistrationActivity", 0, "") {


            public void execute() {
                try {
                    // Calling super runs the real fetch on the worker thread; its call to
                    // showRegistrations dispatches to the UI-thread override above.
                    RegistrationActivity_.super.fetchRegistrations();
                } catch (Throwable e) {
                    // Any Throwable from the fetch goes to the default uncaught-exception handler,
                    // and showRegistrations is not reached in that case.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public <T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    public static class RegistrationActivityBuilder
        extends ActivityIntentBuilder<RegistrationActivity_.RegistrationActivityBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public RegistrationActivityBuilder(Context context) {
            super(context, RegistrationActivity_.class);
        }

        /**
         * Launch order matches the other builders: support fragment, then platform fragment, then
         * an Activity context; a plain Context starts the activity without a result.
         */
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

        /**
         * Stores the value under the id key that injectExtras_ reads; without this call activityId
         * stays null.
         */
        public RegistrationActivity_.RegistrationActivityBuilder withId(String id) {
            return super.extra("id", id);
        }

    }

}
