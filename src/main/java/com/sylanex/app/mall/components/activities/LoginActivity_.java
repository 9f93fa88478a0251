/*
 * Extends LoginActivity with view binding, service lookup and thread switching. onCreate obtains
 * the business objects, and setting the layout then triggers onViewChanged, which binds the header
 * views and stubs, attaches click handlers and finally calls initData. The request methods and
 * startCountdown are overridden to run their parent bodies on BackgroundExecutor threads. The
 * result and display methods are overridden to post their parent bodies to the UI thread. A login
 * therefore flows from submitLogin on the UI thread to requestLogin in the background and back to
 * onLoginResult on the UI thread.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.LoginRequestEntity;
import com.sylanex.app.mall.entities.account.UserEntity;
import com.sylanex.app.mall.entities.content.ServiceAgreementLinkEntity;
import com.sylanex.app.mall.utils.WxLoginHelperInstance;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
        extends LoginActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity's view-changed listener; setContentView notifies it so onViewChanged
     * runs after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared notifier is swapped for this activity's own while injectServices registers
        // the listener, so the registration lands here; the previous notifier is restored after
        // the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent onCreate; this call triggers onViewChanged and,
        // through it, initData.
        setContentView(R.layout.layout_act_login);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views are rebound whichever variant is used.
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
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked; a view of the wrong class fails at the caller's cast, not
        // here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Views missing from the layout bind as null, and the checks below then skip their click
        // handlers.
        backButton = ((ImageView) finder.internalFindViewById(R.id.imageview_back));
        wechatButton = ((ImageView) finder.internalFindViewById(R.id.imageview_wechat));
        titleText = ((TextView) finder.internalFindViewById(R.id.textview_title));
        modeText = ((TextView) finder.internalFindViewById(R.id.textview_mode));
        agreementText = ((TextView) finder.internalFindViewById(R.id.textview_serviceagreementlinks));
        easyLoginStub = ((ViewStub) finder.internalFindViewById(R.id.viewstub_logineasy));
        pwdLoginStub = ((ViewStub) finder.internalFindViewById(R.id.viewstub_loginpwd));
        channelLoginLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_channellogin));
        // These two views are needed only for their click handlers, so they are held in locals
        // rather than fields.
        View view_serviceagreementlinks = finder.internalFindViewById(R.id.layout_serviceagreementlinks);
        View view_button_login = finder.internalFindViewById(R.id.button_login);
        if (wechatButton != null) {
            wechatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onWechatLoginClick();
                }
            });
        }
        if (modeText != null) {
            modeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.toggleLoginMode();
                }
            });
        }
        if (view_serviceagreementlinks != null) {
            view_serviceagreementlinks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onAgreementClick();
                }
            });
        }
        if (view_button_login != null) {
            view_button_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity_.this.submitLogin();
                }
            });
        }
        // initData runs last because setupViews and updateLoginMode read the views and stubs bound
        // above.
        initData();
    }

    private void injectServices(Bundle bundle) {
        // Registers with the current notifier, which onCreate has set to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each business object comes from getInstance with this activity as context, and all are
        // set before the layout and initData use them.
        accountBusiness = AccountAsyncBusiness.getInstance(this);
        cartBusiness = ShoppingCartAsyncBusiness.getInstance(this);
        wechatLogin = WxLoginHelperInstance.getInstance(this);
    }

    @Override
    void onValidCodeResult(final BaseEntity result) {
        // Posted to the UI thread with no delay, because the parent shows toasts and starts the
        // countdown from a result produced on a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.onValidCodeResult(result);
            }
        }, 0);
    }

    @Override
    void onThirdPartyCheckResult(final BaseModel<UserEntity> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.onThirdPartyCheckResult(result);
            }
        }, 0);
    }

    @Override
    void requestLogin(final LoginRequestEntity data) {
        // The network login runs off the UI thread; the parent then calls onLoginResult, whose
        // override moves back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.requestLogin(data);
                } catch (Throwable localThrowable) {
                    // Any throwable from the parent body is passed to the current thread's default
                    // uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    void openServiceAgreement(final ServiceAgreementLinkEntity result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.openServiceAgreement(result);
            }
        }, 0);
    }

    @Override
    void loadServiceAgreement() {
        // The agreement lookup runs in the background, and its result reaches the UI thread
        // through the openServiceAgreement override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.loadServiceAgreement();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    void requestWechatLogin(final String code) {
        // Unlike the other background tasks in this class, this one uses an empty id instead of
        // "LoginActivity".
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.requestWechatLogin(code);
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    void onLoginResult(final BaseModel<UserEntity> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.onLoginResult(result);
            }
        }, 0);
    }

    @Override
    void requestValidCode(final String account) {
        // Code fetching runs in the background; calls come from the fetch listener set in
        // updateLoginMode.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.requestValidCode(account);
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    void updateCountdown(final int countdown) {
        // Timer ticks run on the Timer's own thread, so each update is posted to the UI thread
        // before fetchCodeText is touched.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.updateCountdown(countdown);
            }
        }, 0);
    }

    @Override
    void startCountdown() {
        // Only the timer setup runs on a background thread; the ticks run on the Timer's thread
        // and reach the UI through updateCountdown.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.startCountdown();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    /**
     * Builds an intent for this subclass, so the started screen has the bindings and thread
     * handling above.
     */
    public static LoginActivity_.IntentBuilder intentFor(Context context) {
        return new IntentBuilder(context);
    }

    public static LoginActivity_.IntentBuilder intentForFragment(
            android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<LoginActivity_.IntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment appFragment;

        public IntentBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        public IntentBuilder(
                android.support.v4.app.Fragment supportFragment) {
            // The fragment's activity serves as the context, so an unattached fragment gives a
            // null context.
            super(supportFragment.getActivity(), LoginActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then app fragment, then an Activity context with
            // the request code; any other context starts without a request code, so no result
            // comes back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment != null) {
                    appFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
