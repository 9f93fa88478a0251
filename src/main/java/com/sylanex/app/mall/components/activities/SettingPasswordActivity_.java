/*
 * Wraps SettingPasswordActivity with view binding, service lookup and thread dispatch. onCreate
 * makes this activity's OnViewChangedNotifier current and sets passwordService and sessionCache.
 * It then runs the base onCreate, restores the previous notifier and inflates the layout.
 * Inflation fires onViewChanged, which binds the views, links fetchView to onFetchCode and calls
 * initViews. requestCode, submit and startCountdown run as BackgroundExecutor tasks, and their
 * follow-ups handleCode, handleResult and updateCountdown are posted to the main thread, so each
 * result moves from a worker thread back to the views. IntentBuilder starts the screen from any
 * Context.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.PasswordEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingPasswordActivity_ extends SettingPasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_ and notifies it on every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on onViewChangedNotifier_; the previous
        // notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The views, including fetchView's click handler, exist only after this call, through
        // onViewChanged.
        setContentView(R.layout.layout_act_settingpassword);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        passwordService = AccountAsyncBusiness.getInstance(this);
        sessionCache = AppMemoryStore.getInstance(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        fetchView = ((TextView) hasViews.internalFindViewById(R.id.textview_fetch));
        password1 = ((EditText) hasViews.internalFindViewById(R.id.edittext_password1));
        password2 = ((EditText) hasViews.internalFindViewById(R.id.edittext_password2));
        validCode = ((EditText) hasViews.internalFindViewById(R.id.edittext_validcode));
        if (fetchView!= null) {
            fetchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingPasswordActivity_.this.onFetchCode();
                }

            }
            );
        }
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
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

    @Override
    void requestCode() {
        // Moves the user lookup and the code request off the main thread; any Throwable is passed
        // to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SettingPasswordActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingPasswordActivity_.super.requestCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void submit(final PasswordEntity entity) {
        // The password change runs in the background, and the handleResult override below brings
        // its result back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SettingPasswordActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingPasswordActivity_.super.submit(entity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void handleCode(final BaseEntity entity) {
        // The background requestCode calls this, so it is posted to the main thread before it
        // shows toasts and starts the countdown.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingPasswordActivity_.super.handleCode(entity);
            }

        }
        , 0L);
    }

    @Override
    void startCountdown() {
        // Only creating and scheduling the Timer happens in this task; the ticks themselves run on
        // the Timer's own thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SettingPasswordActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    SettingPasswordActivity_.super.startCountdown();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateCountdown(final int second) {
        // Each tick arrives from the Timer thread, so the label change is posted to the main
        // thread, where fetchView may be modified.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingPasswordActivity_.super.updateCountdown(second);
            }

        }
        , 0L);
    }

    @Override
    void handleResult(final BaseEntity result) {
        // submit delivers the result from a background task, so this is posted to the main thread,
        // where the dialog is dismissed and finish is called.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingPasswordActivity_.super.handleResult(result);
            }

        }
        , 0L);
    }

    /**
     * The intent targets SettingPasswordActivity_, so the wiring above is in place when the screen
     * starts.
     */
    public static SettingPasswordActivity_ .IntentBuilder intent(Context context) {
        return new SettingPasswordActivity_ .IntentBuilder(context);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder< SettingPasswordActivity_ .IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SettingPasswordActivity_ .class);
        }

        /**
         * The Context constructor leaves both fragment fields null. An Activity context therefore
         * starts this screen for a result through ActivityCompat, and any other context uses
         * startActivity without the requestCode.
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

    }

}
