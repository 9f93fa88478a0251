/*
 * Concrete screen started by UpdatePhoneActivityBuilder. It supplies the session store and account
 * API, binds the layout's views into the parent's fields, and moves each parent step onto a
 * fitting thread. onCreate installs its own view-change notifier and injects fields.
 * setContentView then triggers onViewChanged, which binds views, hooks the fetch control and runs
 * initPageInfo and setupViews. requestValidCode, submitUpdatePhone and startCountdown are queued
 * on BackgroundExecutor. The result handlers and showCountdown are posted back to the UI thread,
 * so each fetch or save hops from the UI thread to a background task and back.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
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
import com.sylanex.app.mall.entities.account.UpdatePhoneEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdatePhoneActivity_
    extends UpdatePhoneActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; each setContentView variant fires it, so onViewChanged binds views
     * whenever content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static UpdatePhoneActivity_ .UpdatePhoneActivityBuilder createBuilder(Context context) {
        return new UpdatePhoneActivity_ .UpdatePhoneActivityBuilder(context);
    }

    private void injectFields(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate has just swapped in, which is why
        // injectFields runs between the two replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.sessionStore = AppMemoryStore.getInstance(this);
        this.accountApi = AccountAsyncBusiness.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier only while fields are injected and super.onCreate
        // runs, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set last, so the store and API fields already exist when onViewChanged runs
        // setup and hooks click handlers.
        setContentView(R.layout.layout_act_update_phone);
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
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; only fetchCodeView is null-checked
        // before use here.
        newPhoneInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_newphone));
        validCodeInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_validcode));
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        rightContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        fetchCodeView = ((TextView) hasViews.internalFindViewById(R.id.textview_fetch));
        if (fetchCodeView!= null) {
            fetchCodeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UpdatePhoneActivity_.this.onFetchCodeClicked();
                }

            }
            );
        }
        // Runs after every field is bound, because setupToolbar reads leftContainer, titleView and
        // rightContainer.
        initPageInfo();
        setupViews();
    }

    @Override
    void handleCodeResult(final BaseEntity dataEntity) {
        // Posted to the UI thread because the result comes from the background task that ran
        // requestValidCode; delay 0 means no added wait.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UpdatePhoneActivity_.super.handleCodeResult(dataEntity);
            }
        }
        , 0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    @Override
    void showCountdown(final int num) {
        // Timer ticks arrive on the Timer's own thread, so the label update is moved to the UI
        // thread here.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UpdatePhoneActivity_.super.showCountdown(num);
            }
        }
        , 0);
    }

    @Override
    void requestValidCode() {
        // Runs the account call off the main thread; any Throwable is handed to the thread's
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("UpdatePhoneActivity", 0, "") {
            public void execute() {
                try {
                    UpdatePhoneActivity_.super.requestValidCode();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void startCountdown() {
        // Only creating and scheduling the Timer happens in this task; the ticks themselves run on
        // the Timer thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("UpdatePhoneActivity", 0, "") {
            public void execute() {
                try {
                    UpdatePhoneActivity_.super.startCountdown();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void submitUpdatePhone(final UpdatePhoneEntity inputEntity) {
        // Same background pattern as requestValidCode; handleUpdateResult then hops back to the UI
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("UpdatePhoneActivity", 0, "") {
            public void execute() {
                try {
                    UpdatePhoneActivity_.super.submitUpdatePhone(inputEntity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void handleUpdateResult(final BaseEntity dataEntity) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                UpdatePhoneActivity_.super.handleUpdateResult(dataEntity);
            }
        }
        , 0);
    }

    public static class UpdatePhoneActivityBuilder
        extends ActivityIntentBuilder<UpdatePhoneActivity_ .UpdatePhoneActivityBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public UpdatePhoneActivityBuilder(Context context) {
            super(context, UpdatePhoneActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support fragment, then a platform fragment, then an Activity context. A
            // plain Context can only start the screen, so requestCode is dropped and no result
            // comes back.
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
