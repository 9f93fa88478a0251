/*
 * Subclass of CategorySceneFragment that binds the scene grid, supplies sceneRepo and moves each
 * loading step onto its thread. loadScenes is posted to the UI thread to show the dialog.
 * requestScenes runs as a BackgroundExecutor task so the repository call is off the UI thread, and
 * showScenes is posted back to the UI thread to set the adapter. Creation, binding and teardown
 * follow the same notifier sequence as CategoryFragment_: register in onCreate, notify in
 * onViewCreated, clear in onDestroyView.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.CategoryBusinessSingleton;
import com.sylanex.app.mall.entities.content.SceneEntity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class CategorySceneFragment_
    extends CategorySceneFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousContext = null;
        // injectHelper is current only while injectState and super.onCreate run, so the listener
        // registration lands on this fragment's helper.
        previousContext = OnViewChangedNotifier.replaceNotifier(injectHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // sceneRepo is assigned before super.onCreate runs, so it is already set by the time anything in
        // the superclass needs it.
        sceneRepo = CategoryBusinessSingleton.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Inflated only when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.layout_frag_categoryscene, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void showScenes(final List<SceneEntity> sceneItems) {
        // The superclass body runs later on the UI thread, whichever thread requestScenes finished
        // on, with a zero delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CategorySceneFragment_.super.showScenes(sceneItems);
            }
        }
        , 0L);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sceneGrid = ((GridView) hasViews.internalFindViewById(R.id.gridview_categoryscenc));
        if (sceneGrid!= null) {
            sceneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Items come from the grid's adapter and are cast to SceneEntity, so the
                    // adapter must hold SceneEntity objects.
                    Object item = parent.getAdapter().getItem(position);
                    CategorySceneFragment_.this.openCase(((SceneEntity) item));
                }

            }
            );
        }
        initTitle();
    }

    @Override
    void loadScenes() {
        // Posting keeps showLoadingDialog on the UI thread, whatever thread loadScenes is called
        // from.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CategorySceneFragment_.super.loadScenes();
            }
        }
        , 0L);
    }

    @Override
    void requestScenes() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    CategorySceneFragment_.super.requestScenes();
                } catch (Throwable throwable) {
                    // Any throwable from the repository call or from scheduling showScenes is
                    // handed to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }
        }
        ;
        // The task id is the class name, with no delay and an empty serial key.
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("CategorySceneFragment", 0L, "")
        {


            @Override
            public void execute() {
                runnable.run();
            }

        }
        ;
        BackgroundExecutor.execute(task);
    }

    public static CategorySceneFragmentBuilder builder() {
        return new CategorySceneFragmentBuilder();
    }

    @Override
    public <T_0 extends View> T_0 internalFindViewById(int id) {
        // Lookups return null before the view is created and after onDestroyView() clears rootView.
        if (rootView == null) {
            return null;
        }
        return ((T_0) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        sceneGrid = null;
    }

    public static class CategorySceneFragmentBuilder
        extends FragmentBuilder<CategorySceneFragmentBuilder, CategorySceneFragment>
    {


        @Override
        public CategorySceneFragment build() {
            CategorySceneFragment_ fragment_ = new CategorySceneFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
