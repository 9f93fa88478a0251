/*
 * Subclass of StrategyFragment, created through Builder, that injects the API and helper
 * instances, inflates layout_frag_strategy, binds views and click handlers, and moves methods onto
 * threads. loadStrategies and openUrlWithParams run on a background executor. renderStrategies,
 * refresh and openStrategy are posted to the UI thread, so fetching and URL signing happen off the
 * main thread and their results come back to it. Views are bound in onViewChanged after
 * onViewCreated and released in onDestroyView.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api2.StrategyApiInstance;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.content.StrategyEntity;
import com.sylanex.app.mall.utils.AppHelper;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class StrategyFragment_ extends StrategyFragment
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while dependencies are injected, so the
        // registerOnViewChangedListener call in injectDependencies attaches to it; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Uses the superclass's view when it returns one and inflates layout_frag_strategy only
        // when it returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_frag_strategy, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the view fields and click handlers.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Posted to the UI thread under id KEY with no delay, because it changes views and is called
     * at the end of the background fetch.
     */
    @Override
    void renderStrategies(final BasePagingModel<StrategyEntity> pagingModel) {
        UiThreadExecutor.runTask(StrategyFragment_.KEY,
                new Runnable() {
                    @Override
                    public void run() {
                        StrategyFragment_.super.renderStrategies(pagingModel);
                    }
                }
        ,0L);
    }

    public static StrategyFragment_.Builder builder() {
        return new StrategyFragment_.Builder();
    }

    /**
     * super runs first because StrategyFragment.onDestroyView still uses recyclerView to remove
     * the scroll listener; the view references are cleared only after that.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        recyclerView = null;
        refreshLayout = null;
        searchEditText = null;
        clearButton = null;
    }

    @Override
    void openStrategy(final String url, final String title) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        StrategyFragment_.super.openStrategy(url, title);
                    }
                }
        ,0L);
    }

    /**
     * Signing runs in the background and then reaches openStrategy, whose override posts back to
     * the UI thread. Any exception is passed to the default uncaught-exception handler.
     */
    @Override
    void openUrlWithParams(final String url, final HashMap<String, String> params, final String title) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task(KEY, 0L, "") {
            @Override
            public void execute() {
                try {
                    StrategyFragment_.super.openUrlWithParams(url, params, title);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Returns null before a view exists and after onDestroyView, so lookups only find views
     * between those points.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    /**
     * Posted to the UI thread because it shows the loading dialog; the load it starts then moves
     * to the background.
     */
    @Override
    void refresh() {
        UiThreadExecutor.runTask(StrategyFragment_.KEY,
                new Runnable() {
                    @Override
                    public void run() {
                        StrategyFragment_.super.refresh();
                    }
                }
        ,0L);
    }

    /**
     * The StrategyApi call runs on the background executor, and renderStrategies, called at its
     * end, goes back to the UI thread.
     */
    @Override
    void loadStrategies() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StrategyFragment_.super.loadStrategies();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Registers this fragment with the notifier that onCreate installed, reads the arguments and
     * takes the service instances from the host activity.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        strategyService = StrategyApiInstance.getInstance(getActivity());
        imageLoader = ImageLoaderProvider.getInstance(getActivity());
        contextHelper = AppHelper.getInstance(getActivity());
        webUrlBuilder = AccountAsyncBusiness.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup returns null when the layout lacks that id. Click handlers are attached only
        // to views that were found.
        recyclerView = ((RecyclerView) finder.internalFindViewById(R.id.recycleview_strategy));
        refreshLayout = ((PtrClassicFrameLayout) finder.internalFindViewById(R.id.ptrFrameLayout_refresh));
        searchEditText = ((EditText) finder.internalFindViewById(R.id.edittext_search));
        clearButton = ((ImageView) finder.internalFindViewById(R.id.imageview_delete));
        View view_leftcontainer = finder.internalFindViewById(R.id.layout_leftcontainer);
        if(null != searchEditText) {
            searchEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSearch();
                }
            });
        }
        if(null != view_leftcontainer) {
            view_leftcontainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        if(null != clearButton) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearSearch();
                }
            });
        }
        // setupTitle runs only after the views are bound.
        setupTitle();
    }

    /**
     * Fields keep their current values when there are no arguments or a key is absent.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("url")) {
                url = args.getString("url");
            }
            if (args.containsKey("keywords")) {
                keywords = args.getString("keywords");
            }
        }
    }

    public static class Builder
        extends FragmentBuilder<StrategyFragment_.Builder, StrategyFragment> {

        /**
         * Stores the URL under the key that readArguments reads.
         */
        public StrategyFragment_.Builder url(String url) {
            args.putString("url", url);
            return this;
        }

        @Override
        public StrategyFragment build() {
            // Builds the StrategyFragment_ subclass, so injection and threading apply, and gives
            // it the collected arguments.
            StrategyFragment_ fragment_ = new StrategyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
