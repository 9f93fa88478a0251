/*
 * Extends the product list screen with view binding, extras parsing and thread dispatch. During
 * onCreate it registers itself for view-change callbacks, fetches shared service instances and
 * reads intent extras into fields before the superclass runs; setContentView then triggers
 * onViewChanged, which finds the views, attaches click handlers and calls initData. Network-style
 * loads run on a background executor, and list display runs on the main thread. IntentBuilder
 * writes the same extra keys that initSortOptions reads back.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api2.CategoryBusinessSingleton;
import com.sylanex.app.mall.api2.MallApiInstance;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.content.ProductListEntity;
import com.sylanex.app.mall.utils.ImageLoaderProvider;
import com.zhy.view.flowlayout.TagFlowLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductListActivity_
        extends ProductListActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Owned per instance so the callbacks registered during setup go only to this activity.
     */
    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    /**
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException where the
     * result is assigned, not here.
     */
    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during setup go to this activity's own notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        // Runs before super.onCreate so the superclass already sees the service fields and
        // extras-derived values.
        setupComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back right after setup so later registrations in other components go to the notifier
        // that was active before.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout ends in onViewChanged, so every view field stays null until this
        // line returns.
        setContentView(R.layout.layout_act_productlist);
    }

    /**
     * Only keys present in the extras overwrite a field. For example, extras {categoryId=12,
     * keywords="shoes"} set initialCategoryId to 12 and searchKeyword to "shoes" and leave
     * sceneKey and categoryId as they were; null extras change nothing.
     */
    private void initSortOptions() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("categoryId")) {
                initialCategoryId = extras_.getInt("categoryId");
            }
            if (extras_.containsKey("seceneId")) {
                sceneKey = extras_.getInt("seceneId");
            }
            if (extras_.containsKey("categoryIds")) {
                categoryId = extras_.getString("categoryIds");
            }
            if (extras_.containsKey("keywords")) {
                searchKeyword = extras_.getString("keywords");
            }
        }
    }

    /**
     * Entry point for callers opening this screen, for example
     * intentBuilder(ctx).setCategoryId(12).start().
     */
    public static ProductListActivity_.IntentBuilder intentBuilder(Context context) {
        return new ProductListActivity_.IntentBuilder(context);
    }

    private void setupComponents(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which onCreate has just swapped to
        // this activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        productRepository = CategoryBusinessSingleton.getInstance(this);
        mallApi = MallApiInstance.getInstance(this);
        locationProvider = CityBusinessSingleton.getInstance(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        initSortOptions();
        restoreSearchState();
    }

    /**
     * All three setContentView overloads notify after inflation, so views are bound however the
     * content is set.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    /**
     * Re-reads the extras so values from a new intent replace the old ones; keys absent from the
     * new intent keep their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        initSortOptions();
    }

    /**
     * Puts values into the intent under the key names that initSortOptions reads, so those names
     * must match on both sides.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<ProductListActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ProductListActivity_.class);
        }

        public ProductListActivity_.IntentBuilder setCategoryIds(String categoryIds) {
            return super.extra("categoryIds", categoryIds);
        }

        /**
         * The first available launcher wins, checked in this order: support fragment, then
         * framework fragment, then an Activity context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) (context)), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context can only start the activity, so requestCode is
                        // dropped and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain a follow-up, such as a transition, on the same
            // context.
            return new PostActivityStarter(context);
        }

        public ProductListActivity_.IntentBuilder setCategoryId(int categoryId) {
            return super.extra("categoryId", categoryId);
        }

        public ProductListActivity_.IntentBuilder setKeywords(String keywords) {
            return super.extra("keywords", keywords);
        }
    }

    /**
     * Returns at once and runs the superclass load on a worker thread, so callers must not expect
     * its results on return.
     */
    @Override
    public void loadCategories() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ProductListActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductListActivity_.super.loadCategories();
                } catch (Throwable e) {
                    // Failures are not swallowed; they reach the default uncaught handler from the
                    // worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(),
                            e);
                }
            }

        });
    }

    @Override
    public void loadScenes() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ProductListActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductListActivity_.super.loadScenes();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(),
                            e);
                }
            }

        });
    }

    /**
     * The parameter is final so the task can capture it; the value is read when the task runs, not
     * copied into a field.
     */
    @Override
    public void loadFilterGroups(final String categoryIds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ProductListActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductListActivity_.super.loadFilterGroups(categoryIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(),
                            e);
                }
            }

        });
    }

    @Override
    public void fetchProducts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ProductListActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductListActivity_.super.fetchProducts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(),
                            e);
                }
            }

        });
    }

    /**
     * Package-private like its superclass version; any waiting it does happens off the main
     * thread.
     */
    @Override
    void waitForCityAndLoad() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ProductListActivity", 0, "") {
            @Override
            public void execute() {
                try {
                    ProductListActivity_.super.waitForCityAndLoad();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(
                            Thread.currentThread(),
                            e);
                }
            }

        });
    }

    /**
     * Called once the layout is set; binds each view field by ID and then wires the listeners.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        productListView = ((ListView) hasViews.internalFindViewById(R.id.listview_list));
        contentFrame = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_container));
        refreshLayout = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrframelayout_refresh));
        sortTab = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_intelligence));
        sceneTab = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_scene));
        categoryTab = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_categroy));
        filterTab = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_filter));
        menuBar = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_menu));
        clearSearchIcon = ((ImageView) hasViews.internalFindViewById(R.id.imageview_delete));
        headerIcon = ((ImageView) hasViews.internalFindViewById(R.id.imageview_search));
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_root));
        tagLayout = ((TagFlowLayout) hasViews.internalFindViewById(R.id.tagflowlayout_tags));
        searchInput = ((EditText) hasViews.internalFindViewById(R.id.edittext_search));
        // Each listener is attached only if the view exists, so a layout without one of these IDs
        // leaves that action unbound instead of failing.
        if (searchInput != null) {
            searchInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListActivity_.this.openSearchWithKeyword();
                }
            });
        }
        if (clearSearchIcon != null) {
            clearSearchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListActivity_.this.openSearch();
                }
            });
        }
        // All four tabs share one handler, which receives the clicked view so it can tell them
        // apart.
        if (categoryTab != null) {
            categoryTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListActivity_.this.onTabClick(view);
                }
            });
        }
        if (filterTab != null) {
            filterTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListActivity_.this.onTabClick(view);
                }
            });
        }
        if (sceneTab != null) {
            sceneTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListActivity_.this.onTabClick(view);
                }
            });
        }
        if (sortTab != null) {
            sortTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListActivity_.this.onTabClick(view);
                }
            });
        }
        if (headerIcon != null) {
            headerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProductListActivity_.this.openKeywordSearch();
                }
            });
        }
        if (productListView != null) {
            productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The adapter must hold ProductListEntity items; any other item type throws
                    // ClassCastException on click.
                    ProductListActivity_.this.openProductDetail(((ProductListEntity) adapterView.getAdapter().getItem(position)));
                }
            });
        }
        // Called last, so initData can rely on every view and listener above being in place.
        initData();
    }

    /**
     * Callable from the background loaders, because the superclass display always runs on the main
     * thread.
     */
    @Override
    public void showProducts(final List<ProductListEntity> products) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        ProductListActivity_.super.showProducts(products);
                    }
                },
                0);
    }

    /**
     * Marshals the reload to the main thread, so it is safe to call from the worker tasks above.
     */
    @Override
    void reloadProducts() {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        ProductListActivity_.super.reloadProducts();
                    }
                },
                0);
    }

}
