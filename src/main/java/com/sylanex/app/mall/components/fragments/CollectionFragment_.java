/*
 * Extends CollectionFragment to supply its services, its views and its threading. onCreate makes
 * this fragment's OnViewChangedNotifier current, registers the fragment on it and fills the
 * service fields before the base onCreate runs. onCreateView inflates layout_frag_collection when
 * the base class returns no view, and onViewCreated fires the notifier, whose onViewChanged
 * callback looks up the views and then calls initTitle. loadPage and openWebPageWithParams are
 * sent to a background executor, while showSections and openWebPage are posted to the UI thread.
 * onDestroyView drops the view references, and the nested builder creates instances that carry its
 * argument bundle.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api.ContentBusinessImpl;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.api2.SearchBusinessSingleton;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.List;

public final class CollectionFragment_ extends CollectionFragment implements HasViews, OnViewChangedListener {
    /**
     * Root view from onCreateView. internalFindViewById searches only inside it, so lookups return
     * null before the view exists and after onDestroyView.
     */
    private View rootView;
    /**
     * Owned by this instance. onCreate makes it the current notifier while the fragment registers,
     * so the notifyViewChanged call in onViewCreated reaches this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Must run while viewHelper is the current notifier (see onCreate); otherwise the registration
     * would land on whatever notifier was current. Each service comes from getInstance with the
     * host activity, so getActivity() must already be non-null here.
     */
    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.imageLoader = ImageLoaderProvider.getInstance(getActivity());
        this.urlBuilder = AccountAsyncBusiness.getInstance(getActivity());
        this.accountUtils = AppMemoryStore.getInstance(getActivity());
        this.collectionApi = ContentBusinessImpl.getInstance(getActivity());
        this.searchApi = SearchBusinessSingleton.getInstance(getActivity());
        this.locationProvider = CityBusinessSingleton.getInstance(getActivity());
    }

    public static CollectionFragmentBuilder builder() {
        return new CollectionFragmentBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view. Only when it returns null is the fixed layout
        // inflated, with attachToRoot false because the fragment manager attaches the view itself.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.layout_frag_collection, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, once rootView is set, so that internalFindViewById can find the
        // children while onViewChanged binds them.
        this.viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    void openWebPage(final String url, final String title) {
        // Posted to the UI thread, so the web page is opened from the main thread even when the
        // caller runs on a background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CollectionFragment_.super.openWebPage(url, title);
            }
        }, 0);
    }

    @Override
    void openWebPageWithParams(final String url, final String title, final HashMap<String, String> params) {
        // Runs the base method off the main thread. Any Throwable goes to the default
        // uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollectionFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    CollectionFragment_.super.openWebPageWithParams(url, title, params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showSections(final List<CollectionFragment.CollectionSection> sections) {
        // Section data can come from background work such as loadPage. Posting the call keeps the
        // adapter and view updates on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CollectionFragment_.super.showSections(sections);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is filled from rootView by id, and an id missing from the layout leaves its
        // field null. initTitle runs last so it can use every bound view.
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView_collection);
        this.contentLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layout_content);
        this.emptyLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layout_recommend);
        this.headerLayout = (LinearLayout) hasViews.internalFindViewById(R.id.layout_centercontainer);
        this.backButton = (FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer);
        this.emptyIcon = (ImageView) hasViews.internalFindViewById(R.id.imageview_icon);
        this.retryButton = (Button) hasViews.internalFindViewById(R.id.button_login);
        this.emptyText = (TextView) hasViews.internalFindViewById(R.id.textview_tip);
        this.titleText = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        this.loadingView = hasViews.internalFindViewById(R.id.view_header);
        initTitle();
    }

    @Override
    void loadPage() {
        // Same background pattern as openWebPageWithParams, and the task is tagged with the same
        // id, "CollectionFragment".
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CollectionFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    CollectionFragment_.super.loadPage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. It is put back after
        // super.onCreate, so only this fragment's registration uses viewHelper.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (this.rootView == null) {
            return null;
        }
        // The result type is inferred from the caller's assignment; an id that is not found gives
        // null.
        return this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // View fields are cleared after the base teardown so the fragment does not keep the
        // destroyed view tree alive. The next onViewCreated binds them again.
        super.onDestroyView();
        this.rootView = null;
        this.recyclerView = null;
        this.contentLayout = null;
        this.emptyLayout = null;
        this.headerLayout = null;
        this.backButton = null;
        this.emptyIcon = null;
        this.retryButton = null;
        this.emptyText = null;
        this.titleText = null;
        this.loadingView = null;
    }

    /**
     * Used as CollectionFragment_.builder().build(). The args bundle gathered by FragmentBuilder
     * is attached with setArguments before the fragment is returned.
     */
    public static class CollectionFragmentBuilder extends FragmentBuilder<CollectionFragmentBuilder, CollectionFragment> {
        public CollectionFragment build() {
            CollectionFragment_ fragment_ = new CollectionFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
