/*
 * Binds AddressPickerActivity to its layout and services and moves its data methods onto suitable
 * threads. onCreate injects the account and city services before super.onCreate, then sets the
 * layout. Each setContentView overload then notifies the view cache, which calls onViewChanged to
 * find the views, hook the root tap and run initPageInfo. fetchAddresses runs on a background
 * executor, while reloadAddresses and showAddresses are posted to the UI thread. A reload
 * therefore shows its dialog on the UI thread, loads off it, and displays the result back on it.
 */
package com.sylanex.app.mall.components.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressPickerActivity_ extends AddressPickerActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds the listener registered during injection and fires it whenever a content view is set.
     */
    private final OnViewChangedNotifier viewCache = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate made current, so the next setContentView calls
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.accountApi = AccountAsyncBusiness.getInstance(this);
        this.locationService = CityBusinessSingleton.getInstance(this);
    }

    @Override
    void showAddresses(List<AddressDetailEntity> add) {
        // fetchAddresses calls this from a background thread, so the adapter and dialog work is
        // posted to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AddressPickerActivity_.super.showAddresses(add);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up by id in the inflated layout. initPageInfo runs last because
        // setupViews uses every one of these fields.
        this.layout_container = (LinearLayout) hasViews.internalFindViewById(R.id.layout_container);
        this.leftContainer = (FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer);
        this.rightContainer = (FrameLayout) hasViews.internalFindViewById(R.id.layout_rightcontainer);
        this.titleView = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        this.addressListView = (ListView) hasViews.internalFindViewById(R.id.listview_address);
        View viewRoot = hasViews.internalFindViewById(R.id.layout_root);
        // Tapping the root layout closes the picker; a layout without that id simply gets no close
        // handler.
        if (viewRoot != null) {
            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressPickerActivity_.this.closeActivity();
                }
            });
        }
        initPageInfo();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view cache is swapped in so the registration in injectDependencies lands on it, and
        // the previous notifier is restored afterwards. Injection precedes super.onCreate so both
        // services exist before the view setup that setContentView triggers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewCache);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_addresspicker);
    }

    @Override
    void reloadAddresses() {
        // Posted to the UI thread because it shows a dialog before starting the background fetch.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressPickerActivity_.super.reloadAddresses();
            }
        }, 0);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies the cache, so any later setContentView call would repeat the
        // view binding and initPageInfo.
        this.viewCache.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewCache.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewCache.notifyViewChanged(this);
    }

    @Override
    void fetchAddresses() {
        // The blocking address fetch runs on a background task. Any throwable is handed to the
        // default uncaught-exception handler so it is not lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddressPickerActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressPickerActivity_.super.fetchAddresses();
                    return;
                } catch (Throwable throwable) {
                    Thread.currentThread().getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), throwable);
                }
            }
        });
    }
}
