/*
 * Connects AddressDetailActivity to its layout, its repositories and its threads. onCreate first
 * makes onViewChangedNotifier_ the current notifier so that init_ can register this activity with
 * it. It then injects the repositories, reads addressId, restores the previous notifier and sets
 * the layout. Setting the layout notifies onViewChanged, which looks up the views, attaches the
 * click listeners and calls initViews; that starts the chain of showProgressAndLoad,
 * loadLocalRegions, showRegions, loadAddress and showAddress. Saving runs from a tap on the right
 * container through submitAddress and saveAddress to onSaveResult.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.DeliveryAddressEntity;
import com.sylanex.app.mall.entities.content.RegionListEntity;
import com.sylanex.app.mall.utils.AppMemoryStore;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and moves calls onto threads. showAddress, showRegions, onSaveResult and
 * showProgressAndLoad run on the UI thread. loadLocalRegions, loadAddress and
 * saveAddress run in the background. Launch this class through its builder; the base class
 * alone never binds views or starts loading.
 */
public final class AddressDetailActivity_
    extends AddressDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The notifier that every setContentView variant fires; init_ registers this activity with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static AddressDetailBuilder builder(Context context) {
        return new AddressDetailBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, because registerOnViewChangedListener adds the listener
        // to whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the repositories and addressId are in place, because the view callback
        // triggers initViews and loading, and both use them.
        setContentView(R.layout.layout_act_addressdetail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addressRepository = AccountAsyncBusiness.getInstance(this);
        regionRepository = CityBusinessSingleton.getInstance(this);
        memoryStore = AppMemoryStore.getInstance(this);
        readExtras();
    }

    /**
     * A missing extras bundle or a missing key keeps the current addressId, which starts at 0.
     */
    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("addressId")) {
                this.addressId = extras_.getInt("addressId");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant sends a notice, so onViewChanged, and initViews with it,
        // runs on every call.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces addressId only if it carries the key; the form is not reloaded
        // here.
        readExtras();
    }

    @Override
    public void onSaveResult(final BaseEntity result) {
        // Hands the base handler to the UI thread, because saveAddress delivers its result from a
        // background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailActivity_.super.onSaveResult(result);
            }
        }, 0L);
    }

    @Override
    void showAddress(final DeliveryAddressEntity address) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailActivity_.super.showAddress(address);
            }
        }, 0L);
    }

    @Override
    void showRegions(final List<RegionListEntity> items) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailActivity_.super.showRegions(items);
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.titleView = ((TextView) view.internalFindViewById(R.id.tv_title));
        this.leftContainer = ((FrameLayout) view.internalFindViewById(R.id.layout_leftcontainer));
        this.rightContainer = ((FrameLayout) view.internalFindViewById(R.id.layout_rightcontainer));
        this.consigneeNameInput = ((EditText) view.internalFindViewById(R.id.edittext_consigneename));
        this.phoneInput = ((EditText) view.internalFindViewById(R.id.edittext_phone));
        this.detailAddressInput = ((EditText) view.internalFindViewById(R.id.edittext_detailaddressname));
        this.cityTextView = ((TextView) view.internalFindViewById(R.id.textview_addressname));
        // Looked up only to attach a listener, so it is not stored.
        View view_layout_cities = view.internalFindViewById(R.id.layout_cities);
        if (rightContainer!= null) {
            // The right container holds the save label added in setupTitleBar; a tap runs
            // onPickRegionClick, which submits the form.
            rightContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressDetailActivity_.this.onPickRegionClick();
                }
            });
        }
        if (view_layout_cities!= null) {
            // Tapping the region row opens the picker through dismissRegionPicker.
            view_layout_cities.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressDetailActivity_.this.dismissRegionPicker();
                }
            });
        }
        // Runs last, so every view field above is set before initViews uses it.
        initViews();
    }

    @Override
    void saveAddress(final DeliveryAddressEntity item) {
        // Any Throwable from the repository call goes to the default uncaught exception handler
        // instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddressDetailActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddressDetailActivity_.super.saveAddress(item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // An unchecked cast: if the caller expects a different type than the real view, a
        // ClassCastException is thrown where the caller assigns the result.
        return ((T) findViewById(id));
    }

    @Override
    void showProgressAndLoad() {
        // Posted to the UI thread because it shows a dialog; it is reached at the end of
        // initViews.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressDetailActivity_.super.showProgressAndLoad();
            }
        }, 0L);
    }

    @Override
    void loadLocalRegions() {
        // Reads the regions off the UI thread; showRegions then posts the result back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddressDetailActivity_.super.loadLocalRegions();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadAddress() {
        // Runs after showRegions has filled the lists and hands its entity to showAddress on the
        // UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddressDetailActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddressDetailActivity_.super.loadAddress();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class AddressDetailBuilder
        extends ActivityIntentBuilder<AddressDetailBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AddressDetailBuilder(Context context) {
            super(context, AddressDetailActivity_.class);
        }

        /**
         * Writes the key that readExtras looks for; without it the screen opens for a new address.
         */
        public AddressDetailBuilder setAddressId(int addressId) {
            return super.extra("addressId", addressId);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
