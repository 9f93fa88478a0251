/*
 * Extends ContactListFragment to supply contactService, bind the views and move work between
 * threads. onCreate makes this fragment's OnViewChangedNotifier current, registers the fragment
 * and fetches contactService before the base onCreate runs. onCreateView falls back to
 * layout_frag_contactlist, and onViewCreated triggers onViewChanged, which binds the list, refresh
 * frame and add button, attaches the click handlers and calls initTitle. loadContacts runs on a
 * background executor, while showContacts and refreshWithDialog are posted to the UI thread, so
 * the fetch stays off the main thread and list updates stay on it. onDestroyView clears the view
 * fields.
 */
package com.sylanex.app.mall.components.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.api.ContactBusinessImpl;
import com.sylanex.app.mall.components.views.ButtonView;
import com.sylanex.app.mall.entities.account.ContactListEntity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class ContactListFragment_ extends ContactListFragment implements HasViews, OnViewChangedListener {
    /**
     * Root view from onCreateView. internalFindViewById returns null whenever this is null.
     */
    private View rootView;
    /**
     * Made the current notifier during onCreate so that the registration in initServices lands
     * here.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so contactService is set before any base lifecycle code
        // runs.
        this.contactService = ContactBusinessImpl.getInstance(getActivity());
    }

    public static ContactListFragmentBuilder builder() {
        return new ContactListFragmentBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            // Used only when the base class supplies no view of its own.
            this.rootView = inflater.inflate(R.layout.layout_frag_contactlist, container, false);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so rootView is set. This call binds the fields and runs initTitle
        // through onViewChanged.
        this.viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    void showContacts(final List<ContactListEntity> contacts) {
        // showContacts is reached from loadContacts on a background thread. Posting it here keeps
        // the adapter, footer and dialog changes on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactListFragment_.super.showContacts(contacts);
            }
        }, 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.listView = (ListView) hasViews.internalFindViewById(R.id.listview_data);
        this.refreshLayout = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrframelayout_refresh);
        this.addButton = (ButtonView) hasViews.internalFindViewById(R.id.button_addcontact);
        // A listener is attached only when the layout actually contains that view.
        if (this.addButton != null) {
            this.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactListFragment_.this.openAddContact();
                }
            });
        }
        if (this.listView != null) {
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses parent.getAdapter(), which counts footer rows, so the position matches
                    // the tapped row. Footer rows give null, which openContact ignores.
                    ContactListFragment_.this.openContact((ContactListEntity) parent.getAdapter().getItem(position));
                }
            });
        }
        // Called after every field and listener is set, because the base initTitle goes on to
        // build the adapter through setupList.
        initTitle();
    }

    @Override
    void refreshWithDialog() {
        // Posting here shows the dialog on the main thread. The loadContacts call inside it is
        // then moved to the background executor.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactListFragment_.super.refreshWithDialog();
            }
        }, 0);
    }

    @Override
    void loadContacts() {
        // Runs the blocking contactService fetch off the main thread. Any Throwable goes to the
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ContactListFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    ContactListFragment_.super.loadContacts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current before is returned and put back after super.onCreate, so
        // viewHelper is current only while this fragment registers.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (this.rootView == null) {
            return null;
        }
        // The result type is inferred from the caller; an id that is not found gives null.
        return this.rootView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        // Clears the views after the base teardown. The next onViewCreated binds them again.
        super.onDestroyView();
        this.rootView = null;
        this.listView = null;
        this.refreshLayout = null;
        this.addButton = null;
    }

    /**
     * build() attaches the bundle gathered by FragmentBuilder before returning the fragment.
     */
    public static class ContactListFragmentBuilder extends FragmentBuilder<ContactListFragmentBuilder, ContactListFragment> {
        public ContactListFragment build() {
            ContactListFragment_ fragment_ = new ContactListFragment_();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
