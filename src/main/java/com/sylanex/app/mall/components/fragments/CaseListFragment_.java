/*
 * Extends CaseListFragment to read the filter arguments, fill caseService and caseStore, bind the
 * list and refresh views, and set each step's thread. onCreate reads the arguments and registers
 * this fragment as a view-change listener. onViewCreated triggers onViewChanged, which binds the
 * views, wires row click and long-click, and calls setupFragment. loadCases runs on
 * BackgroundExecutor, while refreshCases and showCases are posted to the UI thread. A refresh
 * therefore checks the network on the UI thread, fetches in the background and shows the result
 * back on the UI thread.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.CaseBusinessSingleton;
import com.sylanex.app.mall.entities.content.CaseItemEntity;
import com.sylanex.app.mall.entities.content.CaseListEntity;
import com.sylanex.app.mall.utils.AppHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaseListFragment_ extends CaseListFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read during onCreate, before super.onCreate, so the filter fields are set
        // before the first load.
        readArguments();
        caseService = CaseBusinessSingleton.getInstance(getActivity());
        caseStore = AppHelper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the base class if it returns one, otherwise inflates
        // layout_frag_caselist without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_frag_caselist, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    void showCases(final CaseListEntity entity) {
        // Posted to the UI thread because the base method touches the list and refresh layout
        // after a background fetch.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CaseListFragment_.super.showCases(entity);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview_data));
        refreshLayout = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrframelayout_refresh));
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CaseListFragment_.this.openCaseDetail(((CaseItemEntity) parent.getAdapter().getItem(position)));
                }
            });
            // Returning true consumes the long press, so it saves the picture without also firing
            // the item click.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    CaseListFragment_.this.savePicture(((CaseItemEntity) parent.getAdapter().getItem(position)));
                    return true;
                }
            });
        }
        // setupFragment runs after the views are bound.
        setupFragment();
    }

    @Override
    void refreshCases() {
        // Posted to the UI thread because the base method may end the pull animation on
        // refreshLayout. This lets setKeywords start a reload from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CaseListFragment_.super.refreshCases();
            }
        }, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    void loadCases(final String cityId) {
        // Runs the query off the UI thread. Any Throwable goes to the default uncaught exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CaseListFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    CaseListFragment_.super.loadCases(cityId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView clears rootView.
        return (rootView == null) ? null : ((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        // Drops references to the destroyed views; later callbacks find listView and refreshLayout
        // null.
        super.onDestroyView();
        rootView = null;
        listView = null;
        refreshLayout = null;
    }

    /**
     * Copies each value only when its key is present, so a missing key leaves the field unchanged
     * (null on a new fragment). A key stored with a null value still sets the field to null.
     */
    private void readArguments() {
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            if (args_.containsKey("merchantId")) {
                merchantId = args_.getString("merchantId");
            }
            if (args_.containsKey("scendId")) {
                scendId = args_.getString("scendId");
            }
            if (args_.containsKey("keywords")) {
                keywords = args_.getString("keywords");
            }
        }

    }

    public static CaseListFragment_.CaseListFragmentBuilder builder() {
        return new CaseListFragment_.CaseListFragmentBuilder();
    }

    public static class CaseListFragmentBuilder extends FragmentBuilder<CaseListFragment_.CaseListFragmentBuilder, CaseListFragment> {


        @Override
        public CaseListFragment build() {
            // Builds the subclass so that argument reading and view binding happen, and passes the
            // builder's bundle as its arguments.
            CaseListFragment_ fragment_ = new CaseListFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

        /**
         * Each setter stores its value under the exact key that readArguments looks for.
         */
        public CaseListFragment_.CaseListFragmentBuilder merchantId(String merchantId) {
            this.args.putString("merchantId", merchantId);
            return this;
        }

        public CaseListFragment_.CaseListFragmentBuilder scendId(String scendId) {
            this.args.putString("scendId", scendId);
            return this;
        }

        public CaseListFragment_.CaseListFragmentBuilder keywords(String keywords) {
            this.args.putString("keywords", keywords);
            return this;
        }

    }

}
