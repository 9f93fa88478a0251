/*
 * Subclass of ContentHomeFragment that ties it to the fragment lifecycle and moves its work
 * between threads. In onCreate() it supplies the store, city service and image loader; it then
 * inflates layout_frag_contenthome and binds views and click handlers once the view exists.
 * loadCategories() and buildCategories() run as BackgroundExecutor tasks, while handleCategories()
 * and refreshPages() are posted to the UI thread, so a category load hops background, UI,
 * background, UI. View fields are looked up through internalFindViewById() and cleared again in
 * onDestroyView().
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.content.ContentEventCategoryEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentHomeFragment_
    extends ContentHomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * View searched by internalFindViewById(). It is null before onCreateView() and after
     * onDestroyView().
     */
    private View rootView;
    /**
     * Per-fragment notifier that onViewCreated() uses to call onViewChanged() for this fragment.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own, so
        // registerOnViewChangedListener() in init_ lands on annotationHelper. It is then restored
        // so other components keep theirs.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Services are assigned before super.onCreate runs, so they are in place before any view is
        // bound.
        userStore = AppMemoryStore.getInstance(getActivity());
        cityBusiness = CityBusinessSingleton.getInstance(getActivity());
        imageLoader = ImageLoaderProvider.getInstance(getActivity());
    }

    public static ContentHomeFragmentBuilder builder() {
        return new ContentHomeFragmentBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when it returns one. Otherwise it inflates the layout without
        // attaching it, because the fragment manager adds it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_frag_contenthome, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated(), so rootView is set when onViewChanged() looks up its
        // children.
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    void handleCategories(final BaseModel<List<ContentEventCategoryEntity>> result) {
        // Posted with no delay, so the parent's handler, which touches views and shows toasts,
        // runs on the UI thread even when the background load calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentHomeFragment_.super.handleCategories(result);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        leftContainer = ((LinearLayout) finder.internalFindViewById(R.id.layout_leftcontainer));
        titleLayout = ((LinearLayout) finder.internalFindViewById(R.id.layout_title));
        cityText = ((TextView) finder.internalFindViewById(R.id.textview_city));
        magicIndicator = ((MagicIndicator) finder.internalFindViewById(R.id.magicIndicator));
        categoryPager = ((ViewPager) finder.internalFindViewById(R.id.viewpager_categories));
        View view_linearlayoutSearch = finder.internalFindViewById(R.id.linearlayout_search);
        // Click handlers are attached only to views found in the layout.
        if (view_linearlayoutSearch!= null) {
            view_linearlayoutSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentHomeFragment_.this.openSearch();
                }
            });
        }
        if (leftContainer!= null) {
            leftContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentHomeFragment_.this.openCityPicker();
                }
            });
        }
        // setPageInfo() runs last, after every view field is bound.
        setPageInfo();
    }

    @Override
    void buildCategories() {
        // The parent's buildCategories() runs in a background task. Its call to refreshPages()
        // returns to the UI thread through the override below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ContentHomeFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentHomeFragment_.super.buildCategories();
                } catch (Throwable e) {
                    // Any error is handed to the default uncaught exception handler rather than
                    // staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshPages() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContentHomeFragment_.super.refreshPages();
            }
        }, 0);
    }

    @Override
    void loadCategories() {
        // getContentCategories() runs off the UI thread, and its result comes back through
        // handleCategories().
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ContentHomeFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    ContentHomeFragment_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before a view exists or after onDestroyView() has cleared rootView.
        if (rootView == null) {
            return null;
        }
        // Unchecked cast: the caller's expected type must match the view with this id.
        return ((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the view fields stay null until onViewChanged() runs again for a new view.
        rootView = null;
        leftContainer = null;
        titleLayout = null;
        cityText = null;
        magicIndicator = null;
        categoryPager = null;
    }

    public static class ContentHomeFragmentBuilder
        extends FragmentBuilder<ContentHomeFragmentBuilder, ContentHomeFragment>
    {


        @Override
        public ContentHomeFragment build() {
            ContentHomeFragment_ fragment_ = new ContentHomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
