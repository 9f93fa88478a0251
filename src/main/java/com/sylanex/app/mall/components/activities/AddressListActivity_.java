/*
 * Connects AddressListActivity to its layout and its threads. onCreate makes
 * onViewChangedNotifier_ the current notifier so that init_ can register this activity, then
 * injects the account repository, restores the previous notifier and sets the layout; setting the
 * layout fires onViewChanged, which binds the views and calls initViews. The repository calls
 * loadAddresses, setDefaultAddress and deleteAddress run as background tasks. The methods that
 * touch views, namely showAddresses, onDefaultResult, onDeleteResult, showProgressAndLoad and
 * deleteAddressWithProgress, are handed to the UI thread. A delete therefore moves from the UI
 * dialog to a background delete, a UI result, a background reload and a UI list.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressListActivity_
    extends AddressListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView variant below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static AddressListBuilder builder(Context context) {
        return new AddressListBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs last, so addressRepository is injected before initViews attaches the refresh
        // handler that uses it.
        setContentView(R.layout.layout_act_addresslist);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only the repository is injected; this screen reads no intent extras.
        addressRepository = AccountAsyncBusiness.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call sends a notice, so onViewChanged and initViews run again every time.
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
    void onDefaultResult(final BaseEntity result) {
        // setDefaultAddress calls this from a background task, so the base handler is handed to
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressListActivity_.super.onDefaultResult(result);
            }
        }, 0L);
    }

    @Override
    void showAddresses(final List<AddressDetailEntity> items) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressListActivity_.super.showAddresses(items);
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.listView = ((ListView) view.internalFindViewById(R.id.listview_data));
        this.leftContainer = ((FrameLayout) view.internalFindViewById(R.id.layout_leftcontainer));
        this.rightContainer = ((FrameLayout) view.internalFindViewById(R.id.layout_rightcontainer));
        this.titleView = ((TextView) view.internalFindViewById(R.id.tv_title));
        this.refreshLayout = ((PtrClassicFrameLayout) view.internalFindViewById(R.id.ptrframelayout_refresh));
        this.addressImage = ((ImageView) view.internalFindViewById(R.id.imageview_address));
        // Tapping the left container reloads the list; afterwards initViews also passes the same
        // container to bindClickListener.
        if (leftContainer!= null) {
            leftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressListActivity_.this.reloadAddresses();
                }
            });
        }
        // Called after every view field is assigned, because initViews uses rightContainer,
        // titleView and refreshLayout.
        initViews();
    }

    @Override
    void onDeleteResult(final BaseEntity result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressListActivity_.super.onDeleteResult(result);
            }
        }, 0L);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    void setDefaultAddress(final int addressId) {
        // Errors from the repository go to the default uncaught exception handler rather than
        // being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddressListActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddressListActivity_.super.setDefaultAddress(addressId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void deleteAddressWithProgress(final int addressId) {
        // Runs on the UI thread to show the dialog; deleteAddress then moves the work to a
        // background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressListActivity_.super.deleteAddressWithProgress(addressId);
            }
        }, 0L);
    }

    @Override
    void deleteAddress(final int addressId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddressListActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddressListActivity_.super.deleteAddress(addressId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showProgressAndLoad() {
        // Also reached from onActivityResult after a saved add or edit.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressListActivity_.super.showProgressAndLoad();
            }
        }, 0L);
    }

    @Override
    void loadAddresses() {
        // Shared by the first load, pull-to-refresh, a tap on the left container and the reload
        // after a default change or delete.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddressListActivity", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddressListActivity_.super.loadAddresses();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class AddressListBuilder
        extends ActivityIntentBuilder<AddressListBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * No extras are set, since this screen reads none.
         */
        public AddressListBuilder(Context context) {
            super(context, AddressListActivity_.class);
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
