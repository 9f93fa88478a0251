/*
 * Wires ShoppingCartFragment to its layout, its fragment arguments and its service instances, and
 * moves each cart step onto a suitable thread through the AndroidAnnotations executors. In
 * onCreate it swaps in its own OnViewChangedNotifier, registers itself, reads the arguments and
 * gets the services, then restores the previous notifier. Once the view exists, onViewCreated
 * triggers onViewChanged, which looks up the views, attaches click listeners and calls setupTitle.
 * The methods that call cartService run in the background, while the methods that touch views or
 * start those calls are posted to the UI thread. Because the parent class calls these methods
 * through overriding, a chain such as reloadCart, then loadCart, then onCartLoaded goes UI, then
 * background, then UI.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ShoppingCartAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.BaseModel;
import com.sylanex.app.mall.entities.account.CityResponseEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartEntity;
import com.sylanex.app.mall.entities.account.ShoppingCartItemEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class ShoppingCartFragment_
        extends ShoppingCartFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; internalFindViewById searches only inside
     * it.
     */
    private View rootView;
    /**
     * Holds this fragment's listener registration, so notifyViewChanged in onViewCreated reaches
     * it.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier is static, so swapping in viewBinder makes the registration in init_
        // land there, and restoring the previous notifier after super.onCreate leaves the old one
        // in place for others.
        OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Runs before super.onCreate, so the services and showBack are set before the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is used as is; otherwise the cart layout is inflated
        // without being attached to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_frag_shopping, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists so that onViewChanged can find and bind the fields and
        // listeners.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference, so any later code that touches these fields sees null until
        // the next onViewChanged.
        rootView = null;
        refreshLayout = null;
        listView = null;
        footerLayout = null;
        rootLayout = null;
        modeTextView = null;
        totalAmountTextView = null;
        cityTextView = null;
        backImageView = null;
        selectImageView = null;
        goButton = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then yield
        // null fields.
        return (rootView == null) ? null : (T) rootView.findViewById(resId);
    }

    public static ShoppingCartFragment_.ShoppingCartFragmentBuilder builder() {
        return new ShoppingCartFragment_.ShoppingCartFragmentBuilder();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments_();
        // Each service comes from getInstance with the host activity.
        cartService = ShoppingCartAsyncBusiness.getInstance(getActivity());
        cityManager = CityBusinessSingleton.getInstance(getActivity());
        sessionManager = AppMemoryStore.getInstance(getActivity());
    }

    private void readArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // showBack keeps its default of false when the argument is absent.
            if (args_.containsKey("showBack")) {
                showBack = args_.getBoolean("showBack");
            }
        }
    }

    void loadCartForCity(final int cityId, final boolean isSelected) {
        // Posts to the main thread with no delay; the parent body then starts
        // loadCartForSelection, which runs in the background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.loadCartForCity(cityId, isSelected);
            }
        }, 0);
    }

    void onCheckoutResult(final BaseModel checkoutResult) {
        // Posted to the main thread because the parent may open an activity or show a toast.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.onCheckoutResult(checkoutResult);
            }
        }, 0);
    }

    protected void onCityChanged(final CityResponseEntity cityEntity) {
        // Posted to the main thread because the parent writes the city label and reads the
        // select-all image.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.onCityChanged(cityEntity);
            }
        }, 0);
    }

    void checkout(final List<ShoppingCartItemEntity> entities) {
        // The checkSelectedItems call runs in the background, and its result comes back through
        // onCheckoutResult, which is posted to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ShoppingCartFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    ShoppingCartFragment_.super.checkout(entities);
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler on the
                    // background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field is looked up by its layout id; an id that is missing leaves the field null
        // and the null checks below skip its listener.
        refreshLayout = (PtrClassicFrameLayout) finder.internalFindViewById(R.id.ptrframelayout_refresh);
        listView = (ListView) finder.internalFindViewById(R.id.listview_data);
        footerLayout = (RelativeLayout) finder.internalFindViewById(R.id.layout_footer);
        rootLayout = (RelativeLayout) finder.internalFindViewById(R.id.layout_root);
        modeTextView = (TextView) finder.internalFindViewById(R.id.textview_mode);
        totalAmountTextView = (TextView) finder.internalFindViewById(R.id.textview_totalamount);
        cityTextView = (TextView) finder.internalFindViewById(R.id.textview_city);
        backImageView = (ImageView) finder.internalFindViewById(R.id.imageview_back);
        selectImageView = (ImageView) finder.internalFindViewById(R.id.imageview_select);
        goButton = (Button) finder.internalFindViewById(R.id.button_go);
        {
            // The city area is only given a click listener and is not kept in a field.
            View view = finder.internalFindViewById(R.id.layout_city);
            if (modeTextView != null) {
                modeTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShoppingCartFragment_.this.toggleEditMode();
                    }
                });
            }
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShoppingCartFragment_.this.pickCity();
                    }
                });
            }
            if (goButton != null) {
                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShoppingCartFragment_.this.onGoClick();
                    }
                });
            }
            if (selectImageView != null) {
                selectImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShoppingCartFragment_.this.onSelectAllClick();
                    }
                });
            }
        }
        if (listView != null) {
            // While the empty view is the list footer, the adapter returns null for that row
            // because it was added without data, and openProductDetail ignores null.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ShoppingCartFragment_.this.openProductDetail(((ShoppingCartItemEntity) parent.getAdapter().getItem(position)));
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    ShoppingCartFragment_.this.confirmDelete(((ShoppingCartItemEntity) parent.getAdapter().getItem(position)));
                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                }
            });
        }
        // Runs after every field has been bound.
        setupTitle();
    }

    void reloadCart() {
        // Because the work is posted, onResume and onHiddenChanged return before the fetch in
        // loadCart starts.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.reloadCart();
            }
        }, 0);
    }

    void loadCart() {
        // The fetch runs in the background, and its response reaches onCartLoaded, which is posted
        // to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ShoppingCartFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    ShoppingCartFragment_.super.loadCart();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void changeQuantity(final int skuId, final int quantity) {
        // Reached from onActivityResult and from adapter callbacks; it is posted to the main
        // thread and then starts requestQuantityChange in the background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.changeQuantity(skuId, quantity);
            }
        }, 0);
    }

    void loadCartForSelection(final int cityId, final boolean isSelected) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ShoppingCartFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    ShoppingCartFragment_.super.loadCartForSelection(cityId, isSelected);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void onCartLoaded(final BaseModel<ShoppingCartEntity> data) {
        // Every service result passes through here, so all view updates happen on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.onCartLoaded(data);
            }
        }, 0);
    }

    void deleteItems(final List<Integer> skuIds) {
        // Reached from onGoClick and from the delete dialog; it is posted, then requestDelete runs
        // in the background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.deleteItems(skuIds);
            }
        }, 0);
    }

    void requestQuantityChange(final int skuId, final int quantity) {
        // The updateQuantity call runs in the background, and the returned cart goes to
        // onCartLoaded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ShoppingCartFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    ShoppingCartFragment_.super.requestQuantityChange(skuId, quantity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void requestDelete(final List<Integer> skuIds) {
        // The removeItems call runs in the background, and the returned cart goes to onCartLoaded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ShoppingCartFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    ShoppingCartFragment_.super.requestDelete(skuIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void selectItem(final int cityId, final int skuId) {
        // Posted to the main thread, then requestSelectItem runs in the background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.selectItem(cityId, skuId);
            }
        }, 0);
    }

    void requestSelectItem(final int skuId) {
        // The toggleItemSelection call runs in the background, and the returned cart goes to
        // onCartLoaded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ShoppingCartFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    ShoppingCartFragment_.super.requestSelectItem(skuId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects arguments in the inherited args bundle; build attaches them to a new
     * ShoppingCartFragment_, which reads them in readArguments_ during onCreate.
     */
    public static class ShoppingCartFragmentBuilder
            extends FragmentBuilder<ShoppingCartFragment_.ShoppingCartFragmentBuilder, ShoppingCartFragment> {

        public ShoppingCartFragment build() {
            ShoppingCartFragment_ fragment_ = new ShoppingCartFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ShoppingCartFragment_.ShoppingCartFragmentBuilder withShowBack(boolean showBack) {
            // The key must match the one readArguments_ looks up.
            args.putBoolean("showBack", showBack);
            return this;
        }

    }

}
