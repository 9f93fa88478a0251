/*
 * Extends ContentEventListFragment to supply its filter arguments, services, view and threading.
 * onCreate makes this fragment's OnViewChangedNotifier current and registers the fragment. It then
 * copies the "key", "type" and "categoryName" arguments into keyword, type and categoryName and
 * fetches the services, all before the base onCreate runs. onViewCreated fires the notifier, so
 * onViewChanged binds the RecyclerView and calls initTitle. loadPage and openWebPageWithParams run
 * on a background executor, while onContentLoaded and openWebPage are posted to the UI thread.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.api2.SearchBusinessSingleton;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.BasePagingModel;
import com.sylanex.app.mall.entities.content.ContentEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class ContentEventListFragment_ extends ContentEventListFragment implements HasViews, OnViewChangedListener {
    /**
     * Root view from onCreateView. internalFindViewById returns null whenever this is null.
     */
    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Filter fields are filled before super.onCreate, so the base class sees them from its
        // first lifecycle call.
        readArguments();
        this.cityProvider = CityBusinessSingleton.getInstance(getActivity());
        this.contentLoader = SearchBusinessSingleton.getInstance(getActivity());
        this.appUtils = AppMemoryStore.getInstance(getActivity());
        this.urlBuilder = AccountAsyncBusiness.getInstance(getActivity());
    }

    public static ContentEventListFragmentBuilder builder() {
        return new ContentEventListFragmentBuilder();
    }

    /**
     * A field is overwritten only when its key is present. Absent keys leave the field as it was,
     * and a null bundle changes nothing.
     */
    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The keyword is stored under "key". The builder's setKeyword writes the same key, so
            // the two have to change together.
            if (args_.containsKey("key")) {
                this.keyword = args_.getString("key");
            }
            if (args_.containsKey("type")) {
                this.type = args_.getString("type");
            }
            if (args_.containsKey("categoryName")) {
                this.categoryName = args_.getString("categoryName");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Used only when the base class supplies no view of its own.
            this.rootView = inflater.inflate(R.layout.layout_frag_contenteventlist, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so rootView is set; this is what binds recyclerView through
        // onViewChanged.
        this.viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    void onContentLoaded(final BaseModel<BasePagingModel<ContentEntity>> result) {
        // onContentLoaded is reached from loadPage's background task. Posting it here keeps the
        // adapter, footer and scroll changes on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentEventListFragment_.super.onContentLoaded(result);
            }
        }, 0);
    }

    @Override
    void openWebPage(final String url, final String title, final String contentID, final boolean showShare) {
        // Called from the background openWebPageWithParams task, so starting the web activity is
        // moved to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContentEventListFragment_.super.openWebPage(url, title, contentID, showShare);
            }
        }, 0);
    }

    @Override
    void openWebPageWithParams(final String url, final String title, final HashMap<String, String> params, final String contentID, final boolean showShare) {
        // The base method builds the signed url off the main thread and then calls the UI-posted
        // openWebPage. Any Throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ContentEventListFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    ContentEventListFragment_.super.openWebPageWithParams(url, title, params, contentID, showShare);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the RecyclerView comes from the layout. The footer views are inflated in initList.
        this.recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerview_content);
        initTitle();
    }

    @Override
    void loadPage() {
        // Runs the blocking search off the main thread, and the result returns through
        // onContentLoaded on the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ContentEventListFragment_.super.loadPage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current before is put back after super.onCreate, so viewHelper is
        // current only while this fragment registers.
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
        // The result type is inferred from the caller; an id that is not found gives null.
        return this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Only the view fields are cleared. adapter, pagingData and pageNumber survive, so a new
        // view can redisplay the loaded pages.
        this.recyclerView = null;
    }

    public static class ContentEventListFragmentBuilder extends FragmentBuilder<ContentEventListFragmentBuilder, ContentEventListFragment> {
        /**
         * build() attaches the bundle filled by the setters below before returning the fragment.
         */
        public ContentEventListFragment build() {
            ContentEventListFragment_ fragment_ = new ContentEventListFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        /**
         * Each setter writes under the key that readArguments reads and returns the builder for
         * chaining.
         */
        public ContentEventListFragmentBuilder setKeyword(String keyword) {
            this.args.putString("key", keyword);
            return this;
        }

        public ContentEventListFragmentBuilder setType(String type) {
            this.args.putString("type", type);
            return this;
        }

        public ContentEventListFragmentBuilder setCategoryName(String categoryName) {
            this.args.putString("categoryName", categoryName);
            return this;
        }
    }
}
