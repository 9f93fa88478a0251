/*
 * Extends AddressListFragment to bind its views, fill addressService and place each step on the
 * right thread. onCreate registers this fragment as a view-change listener and sets
 * addressService. onViewCreated then triggers onViewChanged, which finds the list, add button and
 * refresh layout and calls setupFragment. The network steps loadAddresses, setDefaultAddress and
 * deleteAddress run on BackgroundExecutor. The view-touching steps showAddresses, handleResult,
 * handleDeleteResult and loadAddressesWithProgress are posted to the UI thread. Because the base
 * methods call these overridden methods, a background fetch hands its result back to the UI thread
 * automatically.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.AccountAsyncBusiness;
import com.sylanex.app.mall.components.views.ButtonView;
import com.sylanex.app.mall.entities.BaseEntity;
import com.sylanex.app.mall.entities.account.AddressDetailEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class AddressListFragment_ extends AddressListFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    /**
     * Collects the listeners registered during onCreate, so that onViewCreated notifies this
     * fragment.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        addressService = AccountAsyncBusiness.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the base class if it returns one, otherwise inflates
        // layout_frag_addresslist without attaching it; the fragment framework attaches the
        // returned view itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_frag_addresslist, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged only once the view exists, so internalFindViewById has a rootView to
        // search.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    void handleResult(final BaseEntity ret) {
        // Posts the base handling to the UI thread with no delay, because it may show a toast or
        // start a reload after a background request returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressListFragment_.super.handleResult(ret);
            }
        }, 0);
    }

    @Override
    void showAddresses(final List<AddressDetailEntity> items) {
        // The base method receives items from a background fetch and touches the list view, so it
        // is always run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressListFragment_.super.showAddresses(items);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        addressListView = ((ListView) hasViews.internalFindViewById(R.id.listview_data));
        addButton = ((ButtonView) hasViews.internalFindViewById(R.id.button_address));
        refreshLayout = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrframelayout_refresh));
        // The click listener is attached only if the layout contains the button.
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressListFragment_.this.onAddressClick();
                }
            });
        }
        // setupFragment uses refreshLayout, so it runs after the fields above are set.
        setupFragment();
    }

    @Override
    void loadAddressesWithProgress() {
        // Shows the dialog on the UI thread; the base method's following loadAddresses call then
        // switches to a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressListFragment_.super.loadAddressesWithProgress();
            }
        }, 0);
    }

    @Override
    void loadAddresses() {
        // Runs the fetch as a task with id "AddressListFragment". Any Throwable from the fetch is
        // handed to the default uncaught exception handler instead of being lost on the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddressListFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressListFragment_.super.loadAddresses();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily installs this fragment's injectionHelper as the current notifier, so
        // registerOnViewChangedListener inside injectDependencies adds this fragment to it. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
    }

    @Override
    void handleDeleteResult(final BaseEntity ret) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddressListFragment_.super.handleDeleteResult(ret);
            }
        }, 0);
    }

    @Override
    void setDefaultAddress(final int id) {
        // Runs the set-default request off the UI thread; its handleResult call then returns to
        // the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddressListFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressListFragment_.super.setDefaultAddress(id);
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
        // Drops references to the destroyed view hierarchy. A background result arriving later
        // reads these null fields unless the base isInvalid() check returns first.
        super.onDestroyView();
        rootView = null;
        addressListView = null;
        addButton = null;
        refreshLayout = null;
    }

    @Override
    void deleteAddress(final int id) {
        // Runs the delete request off the UI thread; handleDeleteResult then returns to the UI
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddressListFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    AddressListFragment_.super.deleteAddress(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static AddressListFragment_.AddressListFragmentBuilder builder() {
        return new AddressListFragment_.AddressListFragmentBuilder();
    }

    public static class AddressListFragmentBuilder extends FragmentBuilder<AddressListFragment_.AddressListFragmentBuilder, AddressListFragment> {


        @Override
        public AddressListFragment build() {
            // Builds this subclass rather than AddressListFragment so that the binding and
            // threading above take effect. The builder's argument bundle becomes the fragment's
            // arguments.
            AddressListFragment_ fragment_ = new AddressListFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
