/*
 * Extends CategoryDetailFragment to fill categoryService, inflate layout_frag_categorydetail, bind
 * gridView and set each step's thread. onCreate registers this fragment as a view-change listener,
 * and onViewCreated triggers onViewChanged, which binds the grid and calls setupFragment.
 * loadCategories runs on BackgroundExecutor, while showCategories and refreshWithProgress are
 * posted to the UI thread. A reload started by the network bus event therefore also fetches off
 * the UI thread and shows its result on it.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.CategoryBusinessSingleton;
import com.sylanex.app.mall.entities.content.CategoryEntity;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class CategoryDetailFragment_ extends CategoryDetailFragment implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        categoryService = CategoryBusinessSingleton.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the base class if it returns one, otherwise inflates
        // layout_frag_categorydetail without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_frag_categorydetail, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void showCategories(final List<CategoryEntity> items) {
        // Posted to the UI thread because the base method dismisses the dialog and sets the grid
        // adapter after a background fetch.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CategoryDetailFragment_.super.showCategories(items);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((StickyGridHeadersGridView) hasViews.internalFindViewById(R.id.gridview_category));
        setupFragment();
    }

    @Override
    void refreshWithProgress() {
        // Shows the dialog on the UI thread; its loadCategories call then moves to a background
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CategoryDetailFragment_.super.refreshWithProgress();
            }
        }, 0);
    }

    @Override
    public void loadCategories() {
        // Runs the fetch as a task with id "CategoryDetailFragment". Any Throwable is handed to
        // the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CategoryDetailFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    CategoryDetailFragment_.super.loadCategories();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration in injectDependencies lands
        // on it, then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView clears rootView.
        return (rootView == null) ? null : ((T) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        // Drops the destroyed view references; a later showCategories finds gridView null unless
        // isInvalid() returns first.
        super.onDestroyView();
        rootView = null;
        gridView = null;
    }

    public static CategoryDetailFragment_.CategoryDetailFragmentBuilder builder() {
        return new CategoryDetailFragment_.CategoryDetailFragmentBuilder();
    }

    public static class CategoryDetailFragmentBuilder extends FragmentBuilder<CategoryDetailFragment_.CategoryDetailFragmentBuilder, CategoryDetailFragment> {


        @Override
        public CategoryDetailFragment build() {
            // Builds the subclass so that binding and threading take effect, and passes the
            // builder's bundle as its arguments.
            CategoryDetailFragment_ fragment_ = new CategoryDetailFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }

    }

}
