/*
 * Binds InvitationActivity's views and services, and moves its work onto the right threads.
 * onCreate assigns the services, then setContentView notifies onViewChanged, which finds the
 * views, wires both create buttons to openEditor and calls initViews. The overrides of refresh,
 * showInvitations and openWebView post to the UI thread, while loadInvitations and
 * openUrlWithParams run on a background executor. A reload therefore runs refresh on the UI
 * thread, the fetch in the background, and showInvitations back on the UI thread. IntentBuilder
 * starts this screen from a fragment, an activity or another context.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.InvitationBusinessImpl;
import com.sylanex.app.mall.entities.account.InvitationEntity;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.HashMap;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InvitationActivity_
        extends InvitationActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered in init_. The setContentView overrides fire it so that
     * onViewChanged binds the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration in init_ land on it. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged and, through it,
        // initViews.
        setContentView(R.layout.layout_act_invitation);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant re-runs onViewChanged, which rebinds the view fields and
        // calls initViews again.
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

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned during onCreate, so the reload in onResume finds invitationService and the
        // preview path finds urlBuilder.
        invitationService = InvitationBusinessImpl.getInstance(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        urlBuilder = AccountAsyncBusiness.getInstance(this);
    }

    public static InvitationActivity_.IntentBuilder newBuilder(Context context) {
        return new InvitationActivity_.IntentBuilder(context);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        createListButton = hasViews.internalFindViewById(R.id.buttonview_createinvitation_list);
        createInvitationButton = hasViews.internalFindViewById(R.id.buttonview_create_invitation);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerview_content);
        leftContainer = hasViews.internalFindViewById(R.id.layout_leftcontainer);
        rightContainer = hasViews.internalFindViewById(R.id.layout_rightcontainer);
        refreshLayout = hasViews.internalFindViewById(R.id.ptrframelayout_refresh);
        noInvitationLayout = hasViews.internalFindViewById(R.id.layout_noinvitation);
        buttonLayout = hasViews.internalFindViewById(R.id.layout_button);
        titleView = hasViews.internalFindViewById(R.id.tv_title);
        // Listeners are attached only to buttons the layout provides, and both create buttons open
        // the editor.
        if (createInvitationButton != null) {
            createInvitationButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InvitationActivity_.this.openEditor();
                }
            });
        }
        if (createListButton != null) {
            createListButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InvitationActivity_.this.openEditor();
                }
            });
        }
        // Runs last because initViews configures the fields bound above.
        initViews();
    }

    @Override
    void showInvitations(final InvitationEntity entity) {
        // Posts the base method to the UI thread, because it touches views and is called from the
        // background load.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InvitationActivity_.super.showInvitations(entity);
            }
        }, 0L);
    }

    @Override
    void openWebView(final String url, final String mail, final String title, final boolean isVerticalHeader) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InvitationActivity_.super.openWebView(url, mail, title, isVerticalHeader);
            }
        }, 0L);
    }

    @Override
    void openUrlWithParams(final String url, final HashMap<String, String> param, final String mail, final String title, final boolean isVerticalHeader) {
        // Any Throwable from the background task, such as a failure while building the signed URL,
        // goes to the default uncaught exception handler instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("InvitationActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    InvitationActivity_.super.openUrlWithParams(url, param, mail, title, isVerticalHeader);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refresh() {
        // Posted so that the loading dialog is always shown from the UI thread, whichever thread
        // calls refresh.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                InvitationActivity_.super.refresh();
            }
        }, 0L);
    }

    @Override
    void loadInvitations() {
        // The fetch runs here on a background task, and its result reaches the UI through the
        // showInvitations override. Failures are forwarded the same way as in openUrlWithParams.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("InvitationActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    InvitationActivity_.super.loadInvitations();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, InvitationActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a platform fragment, then an Activity context,
            // so the result returns to the caller. A plain Context can only start the activity
            // without a result.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
