/*
 * Subclass of CityPickerActivity that supplies its collaborators and splits city loading across
 * threads. onCreate installs a private OnViewChangedNotifier, injects the repository, the memory
 * store and the openSource extra, then runs the parent onCreate. It then sets the layout, whose
 * view-change callback binds the views, wires the close button and calls initTitle. From there,
 * loadAreas runs the repository query in a BackgroundExecutor task, and its call to showAreas is
 * posted back to the UI thread. IntentBuilder starts the picker from a support Fragment, so that
 * fragment receives the result.
 */
package com.sylanex.app.mall.components.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.content.SystemEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint (value = "Registered")
public final class CityPickerActivity_ extends CityPickerActivity
        implements HasViews,
        OnViewChangedListener {
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    // Runs before super.onCreate, so cityRepository, memoryStore and openSource are set before
    // any base-class setup.
    private void injectDependencies (Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cityRepository = CityBusinessSingleton.getInstance(this);
        memoryStore = AppMemoryStore.getInstance(this);
        readIntentExtras();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        // The notifier is swapped only around injection and super.onCreate. This lets
        // registerOnViewChangedListener attach this activity to its own helper, and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(helper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // The layout is set after super.onCreate, and setContentView triggers onViewChanged. So
        // initTitle and the first load start only once views are bound.
        setContentView(R.layout.layout_act_citypicker);
    }

    public static CityPickerActivity_.IntentBuilder intentBuilder (android.support.v4.app.Fragment fragmentManager) {
        return new CityPickerActivity_.IntentBuilder(fragmentManager);
    }

    @Override
    public void setContentView (int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant re-runs onViewChanged, which rebinds views and calls
        // initTitle again.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView (View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView (View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setIntent (Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent re-reads OpenSource only if the key is present. The adapter's
        // availability flag, set during setupRecyclerView, is not updated.
        readIntentExtras();
    }

    @Override
    public void onViewChanged (HasViews hasViews) {
        // Both fields are assigned before initTitle, which needs citiesView for the grid and
        // textviewCityunsupport for the notice.
        textviewCityunsupport = (TextView) hasViews.internalFindViewById(R.id.textview_cityunsupport);
        citiesView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview_cities);
        View imageviewClose = hasViews.internalFindViewById(R.id.imageview_close);
        if (imageviewClose != null) {
            imageviewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    CityPickerActivity_.this.closeActivity();
                }
            });
        }
        initTitle();
    }

    private void readIntentExtras () {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("OpenSource")) {
                // Without this extra, openSource stays at the int default 0 and grid taps are
                // ignored.
                this.openSource = extras_.getInt("OpenSource");
            }
        }
    }

    @Override
    public <T extends View> T internalFindViewById (int id) {
        return ((T) findViewById(id));
    }

    // Always runs on the UI thread
    @Override
    void showAreas (final SystemEntity systemInfo) {
        // The parent loadAreas calls showAreas directly from the background task. Routing it here
        // keeps the adapter and view updates off that thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run () {
                CityPickerActivity_.super.showAreas(systemInfo);
            }
        }, 0L);
    }

    // Runs on a background thread
    @Override
    void loadAreas () {
        // The parent loadAreas, and with it cityRepository.getAllCities, runs inside this task
        // with id "CityPickerActivity" and no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CityPickerActivity", 0L, "") {
            @Override
            public void execute () {
                try {
                    CityPickerActivity_.super.loadAreas();
                } catch (Throwable e) {
                    // Any Throwable from the load, including repository errors, is passed to the
                    // default uncaught exception handler with the worker thread as its source.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<CityPickerActivity_.IntentBuilder> {
        private android.support.v4.app.Fragment fragmentManager;
        private android.app.Fragment fragment;

        public IntentBuilder (android.support.v4.app.Fragment fragmentManager) {
            // The fragment's host activity becomes the Intent context, and the fragment itself is
            // kept so startForResult routes through it.
            super(fragmentManager.getActivity(), CityPickerActivity_.class);
            this.fragmentManager = fragmentManager;
        }

        public CityPickerActivity_.IntentBuilder withOpenSource (int openSource) {
            // The value is stored under "OpenSource", the key readIntentExtras looks for.
            return ((CityPickerActivity_.IntentBuilder) super.extra("OpenSource", openSource));
        }

        @Override
        public PostActivityStarter startForResult (int requestCode) {
            // The constructor always sets fragmentManager, so this branch is taken and the result
            // goes to that fragment's onActivityResult. lastOptions are not passed on this path.
            if (fragmentManager != null) {
                fragmentManager.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof android.app.Activity) {
                    android.support.v4.app.ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
