/*
 * Subclass of CategoryFragment that inflates its layout, finds its views by id and wires their
 * click handlers through the androidannotations view-notification API. onCreate registers this
 * instance with its own OnViewChangedNotifier. onViewCreated then fires that notifier, which calls
 * onViewChanged to bind fields and listeners and to set the title and tag. onDestroyView drops
 * every view reference, and builder() creates instances with arguments.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryFragment_
    extends CategoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated view. internalFindViewById searches only inside it and yields null
     * while it is null.
     */
    private View rootView;
    private final OnViewChangedNotifier injectHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousContext = null;
        // Making injectHelper the current notifier lets the static registration in injectState
        // attach this fragment to its own helper. The previous notifier is restored afterwards so
        // fragments created later register with their own.
        previousContext = OnViewChangedNotifier.replaceNotifier(injectHelper);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is used as is. Only when it returns null is
        // layout_frag_category inflated, without attaching it to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_frag_category, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so onViewChanged can resolve ids against rootView.
        injectHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout leave null fields, and each click listener below is attached
        // only when its view was found.
        categoryGrid = ((StickyGridHeadersGridView) hasViews.internalFindViewById(R.id.gridview_category));
        sceneLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_scene));
        categoryLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_categroy));
        categoryTab = ((TextView) hasViews.internalFindViewById(R.id.textview_classification));
        sceneTab = ((TextView) hasViews.internalFindViewById(R.id.textview_scene));
        sceneLine = hasViews.internalFindViewById(R.id.view_line_scene);
        categoryLine = hasViews.internalFindViewById(R.id.view_line_category);
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager_classification));
        // These two views are kept only as locals because they are needed just to attach click
        // handlers.
        View view_leftcontainer = hasViews.internalFindViewById(R.id.layout_leftcontainer);
        View view_imageviewSearch = hasViews.internalFindViewById(R.id.imageview_search);
        if (categoryLayout!= null) {
            categoryLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CategoryFragment_.this.onTabClick(view);
                }

            }
            );
        }
        if (sceneLayout!= null) {
            sceneLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CategoryFragment_.this.onTabClick(view);
                }

            }
            );
        }
        if (view_leftcontainer!= null) {
            view_leftcontainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CategoryFragment_.this.leftcontainerOnclick();
                }

            }
            );
        }
        if (view_imageviewSearch!= null) {
            view_imageviewSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CategoryFragment_.this.imageviewSearch();
                }

            }
            );
        }
        // Runs after binding, so the page name and cache key are set each time the view is
        // created. initTag then sets the same cacheKey again.
        initTitle();
        initTag();
    }

    public static CategoryFragment_ .CategoryFragmentBuilder builder() {
        return new CategoryFragment_ .CategoryFragmentBuilder();
    }

    @Override
    public <T_0 extends View> T_0 internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView() clears rootView, every lookup returns null.
        if (rootView == null) {
            return null;
        }
        return ((T_0) rootView.findViewById(id));
    }

    @Override
    public void onDestroyView() {
        // Clears rootView and every bound view after super.onDestroyView(), so a later onViewChanged has to
        // bind them again.
        super.onDestroyView();
        rootView = null;
        categoryGrid = null;
        sceneLayout = null;
        categoryLayout = null;
        categoryTab = null;
        sceneTab = null;
        sceneLine = null;
        categoryLine = null;
        viewPager = null;
    }

    public static class CategoryFragmentBuilder
        extends FragmentBuilder<CategoryFragment_ .CategoryFragmentBuilder, CategoryFragment>
    {


        @Override
        public CategoryFragment build() {
            // Returns the subclass so the view binding above applies. args is the bundle gathered
            // by the FragmentBuilder base.
            CategoryFragment_ fragment_ = new CategoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
