/*
 * Subclass that wires AccountSettingActivity to its layout and its threads. Before the base
 * onCreate it fetches the store, cart, account and WeChat helper instances and reads the
 * "isBindedThirdPartyAccount" extra. After the base onCreate, setContentView fires onViewChanged,
 * which looks up the views, attaches the row click handlers and calls initTitle. refreshUser,
 * logout, bindWechat and requestUnbind are rerouted to BackgroundExecutor, while reloadUserInfo,
 * the three result handlers and startUnbinding are posted to the UI thread; each override calls
 * the base body. IntentBuilder starts this screen, optionally for a result.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.WxLoginHelperInstance;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountSettingActivity_
    extends AccountSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the view-changed listeners for this instance only; each setContentView override
     * notifies it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in so that registerOnViewChangedListener inside
        // init_ lands on this instance's notifier, and the previous one is restored after the base
        // onCreate so other screens are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call, because it triggers onViewChanged through the
        // overridden setContentView.
        setContentView(R.layout.layout_act_setting);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Services are assigned before the base onCreate, so they are ready for anything it calls.
        preferences = AppMemoryStore.getInstance(this);
        cartBusiness = ShoppingCartAsyncBusiness.getInstance(this);
        accountService = AccountAsyncBusiness.getInstance(this);
        wechatAuthHelper = WxLoginHelperInstance.getInstance(this);
        loadExtras();
    }

    @Override
    void refreshUser() {
        // Runs the base body off the main thread; the task id "AccountSettingActivity" is shared
        // with logout and requestUnbind, and the zero delay starts it as soon as the executor
        // allows.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AccountSettingActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    AccountSettingActivity_.super.refreshUser();
                    return ;
                } catch (Throwable e) {
                    // Any Throwable from the base body is handed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void reloadUserInfo() {
        // Posted to the UI thread because it touches views, and refreshUser calls it from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccountSettingActivity_.super.reloadUserInfo();
            }

        }
        , 0L);
    }

    @Override
    void logout() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AccountSettingActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    AccountSettingActivity_.super.logout();
                    return ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void onUnbindResult(final BaseEntity entity) {
        // requestUnbind calls this from a background thread, and the base body dismisses a dialog
        // and shows toasts, so it is posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccountSettingActivity_.super.onUnbindResult(entity);
            }

        }
        , 0L);
    }

    @Override
    void onLogoutResult(final BaseModel value) {
        // Posted to the UI thread since the base body starts an activity and finishes this one.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccountSettingActivity_.super.onLogoutResult(value);
            }

        }
        , 0L);
    }

    @Override
    void onBindResult(final BaseEntity entity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccountSettingActivity_.super.onBindResult(entity);
            }

        }
        , 0L);
    }

    @Override
    void bindWechat(final String wechatCode) {
        // Unlike the other background tasks, this one has an empty id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AccountSettingActivity_.super.bindWechat(wechatCode);
                    return ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the layout lacks that id; the checks below then skip
        // attaching a listener.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        phoneView = ((TextView) hasViews.internalFindViewById(R.id.textview_phone));
        wechatStatusView = ((TextView) hasViews.internalFindViewById(R.id.textview_wechat));
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        wechatLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_wechat));
        // These rows are needed only for their click handlers, so they are kept as locals, not
        // fields.
        View view_personal = hasViews.internalFindViewById(R.id.layout_personal);
        View view_phone = hasViews.internalFindViewById(R.id.layout_phone);
        View view_password = hasViews.internalFindViewById(R.id.layout_password);
        View view_address = hasViews.internalFindViewById(R.id.layout_address);
        View view_myreferee = hasViews.internalFindViewById(R.id.layout_myreferee);
        View view_exit = hasViews.internalFindViewById(R.id.button_exit);
        if (wechatLayout!= null) {
            wechatLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.onWechatRowClick();
                }

            });
        }
        if (view_personal!= null) {
            view_personal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.openPersonalInfo();
                }

            });
        }
        if (view_phone!= null) {
            view_phone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.openPhoneUpdate();
                }

            });
        }
        if (view_password!= null) {
            view_password.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.openPasswordSetting();
                }

            });
        }
        if (view_address!= null) {
            view_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.openAddressList();
                }

            });
        }
        if (view_myreferee!= null) {
            view_myreferee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.openMyReferee();
                }

            });
        }
        if (view_exit!= null) {
            view_exit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AccountSettingActivity_.this.onExitClick();
                }

            });
        }
        // Called last, after every field and listener is in place.
        initTitle();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view found, or a
        // ClassCastException occurs where the result is used.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so replacing the content binds the fields to the
        // new views again.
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads extras from the new intent; if the intent lacks the key, bindedThirdParty keeps
        // its previous value.
        loadExtras();
    }

    private void loadExtras() {
        Bundle _extras = getIntent().getExtras();
        if (_extras!= null) {
            // Set only when the key is present; otherwise the field keeps its default of false.
            if (_extras.containsKey("isBindedThirdPartyAccount")) {
                bindedThirdParty = _extras.getBoolean("isBindedThirdPartyAccount");
            }
        }
    }

    public static AccountSettingActivity_.IntentBuilder builder(Context context) {
        return new AccountSettingActivity_.IntentBuilder(context);
    }

    @Override
    void startUnbinding() {
        // Posted to the UI thread because the base body shows the loading dialog.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AccountSettingActivity_.super.startUnbinding();
            }

        }
        , 0L);
    }

    @Override
    void requestUnbind() {
        // The unbind request runs off the main thread; its result reaches onUnbindResult, which
        // posts back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AccountSettingActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    AccountSettingActivity_.super.requestUnbind();
                    return ;
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<AccountSettingActivity_.IntentBuilder>
    {

        /**
         * Optional launch sources; when set, they take precedence over the context in
         * startForResult.
         */
        private Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, AccountSettingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then framework fragment, then the context as an
            // activity; only the last fallback starts without a result, so requestCode is ignored
            // there.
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
