/*
 * Quick-login fragment subclass that binds its three views, sets apiService to the
 * AccountAsyncBusiness instance, and fixes which thread each step runs on. The code request and
 * startCountdown run on BackgroundExecutor, while onValidCodeResult and updateCountdown are posted
 * to the main thread. A fetch therefore goes from the click to a background request, then a
 * main-thread result, then a background timer setup, then main-thread tick display. onCreate
 * installs this instance's notifier before init_ and the parent's onCreate, and onDestroyView
 * drops the root and the bound views.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.entities.BaseEntity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginEasyFragment_
    extends LoginEasyFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if one is returned; otherwise it inflates layout_frag_logineasy
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_frag_logineasy, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    void onValidCodeResult(final BaseEntity result) {
        // The result arrives from the background request and is posted here to the main thread,
        // where toasts and views can be touched.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginEasyFragment_.super.onValidCodeResult(result);
            }

        }
        , 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        accountInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_account));
        validCodeInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_validcode));
        fetchCodeView = ((TextView) hasViews.internalFindViewById(R.id.textview_fetch));
        // The fetch listener is attached only when the view was found.
        if (fetchCodeView!= null) {
            fetchCodeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onFetchCodeClicked();
                }

            }
            );
        }
        // initView runs last because it sets input types on accountInput and validCodeInput, which
        // must already be assigned.
        initView();
    }

    @Override
    void startCountdown() {
        // The Timer is created on a background thread, so countdownTimer is assigned when that
        // task runs, not when this method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginEasyFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginEasyFragment_.super.startCountdown();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers onViewChanged with it, then
        // restores the previous notifier after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        apiService = AccountAsyncBusiness.getInstance(getActivity());
    }

    @Override
    void requestValidCode(final String phone) {
        // The code request runs off the main thread; errors are passed to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginEasyFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginEasyFragment_.super.requestValidCode(phone);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void updateCountdown(final int secondsLeft) {
        // Timer ticks arrive on the Timer's own thread, and each one is posted here to the main
        // thread before fetchCodeView is changed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginEasyFragment_.super.updateCountdown(secondsLeft);
            }

        }
        , 0);
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        // Returns null before onCreateView stores a root or after onDestroyView clears it.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the bound views releases the old view tree; the parent has already
        // cancelled any countdown.
        contentView_ = null;
        accountInput = null;
        validCodeInput = null;
        fetchCodeView = null;
    }

}
