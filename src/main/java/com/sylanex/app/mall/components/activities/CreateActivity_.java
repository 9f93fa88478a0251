/*
 * Subclass of CreateActivity that binds its views, attaches click handlers and moves two methods
 * onto specific threads. onCreate makes this instance's notifier current while init_ registers the
 * activity as a listener and fetches linkProvider, then restores the previous notifier and sets
 * the layout. Each setContentView override then notifies listeners, so onViewChanged looks up the
 * three image views, attaches their clicks and calls setupPageInfo. openWebPage is posted to the
 * UI thread and openWebPageWithParams runs on a background executor. IntentBuilder_ starts the
 * activity for a result from whichever caller it was given.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateActivity_
    extends CreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listeners registered in init_ land here only because onCreate makes this notifier current
     * before init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * HomeActivity uses this as intent(this).startForResult(2000) for its create button.
     */
    public static CreateActivity_ .IntentBuilder_ intent(Context context) {
        return new CreateActivity_ .IntentBuilder_(context);
    }

    private void init_(Bundle savedInstanceState) {
        // Static call that adds this activity to whichever notifier is current at the moment,
        // which is onViewChangedNotifier_ during onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so linkProvider is set by the time the parent's onCreate
        // runs.
        linkProvider = AccountAsyncBusiness.getInstance(this);
    }

    @Override
    void openWebPage(final String url, final String title) {
        // Posts the parent implementation to the UI thread with an empty id and no delay, so it
        // may be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CreateActivity_ .super.openWebPage(url, title);
            }
        }, 0L);
    }

    @Override
    void openWebPageWithParams(final String url, final HashMap<String, String> params, final String sharedPort) {
        // Runs the parent implementation on a background thread with no delay and an empty serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CreateActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    CreateActivity_ .super.openWebPageWithParams(url, params, sharedPort);
                } catch (Throwable e) {
                    // Anything thrown in the background task goes to the default
                    // uncaught-exception handler with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups run after every setContentView. A missing id gives null, and that view's click
        // listener is then not attached. The delete-id view finishes the activity, the invitation
        // view calls onInviteClick and the activity view calls shareWithPermission.
        bannerImage = ((ImageView) hasViews.internalFindViewById(R.id.imageView_delete));
        shareImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_activity));
        inviteImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_invitation));
        if (bannerImage!= null) {
            bannerImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateActivity_.this.finishWithAnimation2();
                }
            });
        }
        if (inviteImage!= null) {
            inviteImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateActivity_.this.onInviteClick();
                }
            });
        }
        if (shareImage!= null) {
            shareImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CreateActivity_.this.shareWithPermission();
                }
            });
        }
        // Called after the lookups, so setupPageInfo sees the bound image fields.
        setupPageInfo();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored before setContentView, so the notification fired there
        // goes only to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_create);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change fires onViewChanged, which rebinds the views and listeners each
        // time.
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

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateActivity_ .class);
        }

        /**
         * Preference order is support fragment, then framework fragment with options, then an
         * Activity context. Any other context uses plain startActivity, which carries no request
         * code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
