/*
 * Home-screen fragment subclass that binds the layout's views, fills the service fields with
 * singletons from the host activity, and moves selected parent methods onto the right thread.
 * onCreate installs this instance's OnViewChangedNotifier and sets the services before the
 * parent's onCreate runs. onCreateView keeps the root view, and onViewCreated then triggers
 * onViewChanged, which looks up views through internalFindViewById, attaches click handlers and
 * calls setPageInfo. loadSystemConfig, loadHomeData and openUrlWithParams run on
 * BackgroundExecutor; showHomeData, updateLocation, onCityChanged and openWebView are posted to
 * the main thread; onDestroyView drops the root and every bound view.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.api2.HomeBusinessSingleton;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.content.HomeEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.jude.rollviewpager.RollPagerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_, so onViewChanged is called from this instance's
        // notifyViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is read here during onCreate, when the fragment is already attached to its
        // activity.
        cityBusiness = CityBusinessSingleton.getInstance(getActivity());
        urlBuilder = AccountAsyncBusiness.getInstance(getActivity());
        homeRepository = HomeBusinessSingleton.getInstance(getActivity());
        memoryStore = AppMemoryStore.getInstance(getActivity());
        imageLoader = ImageLoaderProvider.getInstance(getActivity());
    }

    /**
     * The returned builder's build() creates this subclass, so fragments made through it get the
     * view binding and service setup below.
     */
    public static HomeFragmentBuilder builder() {
        return new HomeFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this fragment's notifier and returns the previous one, and
        // restoring it afterwards limits the swap to init_ and the parent's onCreate. init_ runs
        // before super.onCreate so the service fields are already set when the parent's onCreate
        // runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise it inflates layout_frag_home without
        // attaching it, since the fragment manager adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_frag_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so views are looked up only once the root is
        // stored in contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    void showHomeData(final BaseModel<HomeEntity> data) {
        // Posts the parent's showHomeData to the main thread with no delay, so code running on a
        // background thread can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.showHomeData(data);
            }

        }
        , 0);
    }

    @Override
    void openUrlWithParams(final String pageId, final HashMap<String, String> params) {
        // Runs the parent's openUrlWithParams on a background thread with no delay; any Throwable
        // is passed to the default uncaught exception handler, so a failure is reported as an
        // uncaught exception of that thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HomeFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.openUrlWithParams(pageId, params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void updateLocation(final String latitude, final boolean allowUpdate) {
        // Same main-thread posting as showHomeData, for location updates.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.updateLocation(latitude, allowUpdate);
            }

        }
        , 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the root is absent or lacks the id, so the listeners below
        // are attached only to views that were found.
        headerLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        locationText = ((TextView) hasViews.internalFindViewById(R.id.textview_city));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        searchText = ((TextView) hasViews.internalFindViewById(R.id.textview_text));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview_home));
        backgroundImage = ((ImageView) hasViews.internalFindViewById(R.id.imageview_back));
        emptyLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_root));
        refreshLayout = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrframelayout_refresh));
        bannerPager = ((RollPagerView) hasViews.internalFindViewById(R.id.rollpageview_images));
        searchInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_search));
        emptyView = ((ConstraintLayout) hasViews.internalFindViewById(R.id.view_city_unsupport));
        button = ((Button) hasViews.internalFindViewById(R.id.button_pick));
        if (backgroundImage!= null) {
            // Tapping the background image finishes the activity, while the header and the pick
            // button both open the city picker.
            backgroundImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    finishActivity();
                }

            }
            );
        }
        if (headerLayout!= null) {
            headerLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openCityPicker();
                }

            }
            );
        }
        if (button!= null) {
            button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openCityPicker();
                }

            }
            );
        }
        if (searchInput!= null) {
            searchInput.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openSearch();
                }

            }
            );
        }
        // Called last, after every view field has been assigned.
        setPageInfo();
    }

    @Override
    void loadSystemConfig() {
        // Same background wrapping as openUrlWithParams; errors go to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HomeFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.loadSystemConfig();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadHomeData(final String city, final boolean local) {
        // The final parameters are captured by the task, so the parent's loadHomeData receives the
        // same city and flag on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HomeFragment", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.loadHomeData(city, local);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void onCityChanged(final String key) {
        // City changes are applied on the main thread, posted with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.onCityChanged(key);
            }

        }
        , 0);
    }

    @Override
    void openWebView(final String url) {
        // Opening a web view is also posted to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.openWebView(url);
            }

        }
        , 0);
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        // Returns null before onCreateView has stored a root or after onDestroyView cleared it.
        // The cast is unchecked, so a mismatched view type surfaces as a ClassCastException at the
        // caller's own cast.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and each bound view lets a fragment that outlives its view release the
        // old view tree; the fields stay null until the next onViewChanged.
        contentView_ = null;
        headerLayout = null;
        locationText = null;
        titleText = null;
        searchText = null;
        listView = null;
        backgroundImage = null;
        emptyLayout = null;
        refreshLayout = null;
        bannerPager = null;
        searchInput = null;
        emptyView = null;
        button = null;
    }

    public static class HomeFragmentBuilder
        extends FragmentBuilder<HomeFragmentBuilder, HomeFragment>
    {


        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            // Attaches the arguments collected in the inherited args Bundle.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
