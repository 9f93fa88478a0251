/*
 * Launches and prepares the service address picker through a fixed sequence of steps. onCreate
 * swaps in this instance's notifier so the registration in init_ lands on it, fills in the
 * dependency and the group, calls the parent onCreate, restores the previous notifier and only
 * then sets the layout. Setting the layout fires onViewChanged, which binds the views, attaches
 * the handlers and ends with setupViews to fill and animate the list. The nested builder places
 * the group in the launching intent, and the chosen address comes back to the launcher as the
 * activity result.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.city.CityBusinessSingleton;
import com.sylanex.app.mall.entities.account.CheckoutAddressEntity;
import com.sylanex.app.mall.entities.account.CheckoutAddressGroupEntity;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of CheckOutServiceAddressActivity. It injects cityBusiness, reads the "groupEntity"
 * extra, binds the panel and list, and wires dismissal and selection.
 */
public final class CheckOutServiceAddressActivity_ extends CheckOutServiceAddressActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as listener after init_ registers it during onCreate; each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckOutServiceAddressActivity_() {
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // This must be set before setContentView. setupAddressList calls cityBusiness.getCurrentCityId
        // while the views are being bound.
        cityBusiness = CityBusinessSingleton.getInstance(this);
        // Read here, before super.onCreate, so groupEntity is ready when setupAddressList runs.
        loadGroupEntity();
    }

    /**
     * No extras or no key leaves groupEntity as it was, possibly null, in which case
     * setupAddressList skips the adapter.
     */
    private void loadGroupEntity() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupEntity")) {
                groupEntity = ((CheckoutAddressGroupEntity) extras_.getSerializable("groupEntity"));
            }
        }
    }

    public static CheckOutServiceAddressActivity_.CheckOutServiceAddressIntentBuilder newIntentBuilder(Context context) {
        return new CheckOutServiceAddressActivity_.CheckOutServiceAddressIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the static registration in init_ land on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Only after this call are layoutContainer and addressList bound and the panel animated.
        setContentView(R.layout.layout_act_checkoutserviceaddresspicker);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload rebinds the views and reruns setupViews, which replaces the adapter and
        // replays the slide-up animation.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes groupEntity from the new intent without rebuilding the list.
        loadGroupEntity();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        layoutContainer = ((LinearLayout) finder.internalFindViewById(R.id.layout_container));
        addressList = ((ListView) finder.internalFindViewById(R.id.listview_address));
        // The root view only needs a click listener, so it stays in a local.
        View view_layout_root = finder.internalFindViewById(R.id.layout_root);
        if (view_layout_root!= null) {
            // A tap on the root layout closes the picker without a result.
            view_layout_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CheckOutServiceAddressActivity_.this.closePicker();
                }
            });
        }
        if (addressList!= null) {
            addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped row's item comes from the list's adapter and is cast to
                    // CheckoutAddressEntity, so the adapter must hold that type or the cast
                    // throws.
                    CheckOutServiceAddressActivity_.this.finishWithAddress(((CheckoutAddressEntity) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Called after both fields are set because setupAddressList uses both.
        setupViews();
    }

    /**
     * Since the picker reports its choice through setResult, it has to be launched with
     * startForResult from an Activity or fragment for the chosen "ServiceAddress" to reach the
     * caller.
     */
    public static class CheckOutServiceAddressIntentBuilder
        extends ActivityIntentBuilder<CheckOutServiceAddressActivity_.CheckOutServiceAddressIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public CheckOutServiceAddressIntentBuilder(Context context) {
            super(context, CheckOutServiceAddressActivity_.class);
        }

        public CheckOutServiceAddressActivity_.CheckOutServiceAddressIntentBuilder withGroupEntity(CheckoutAddressGroupEntity groupEntity) {
            // Same key that loadGroupEntity reads back.
            return ((CheckOutServiceAddressActivity_.CheckOutServiceAddressIntentBuilder) super.extra("groupEntity", groupEntity));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment (lastOptions not passed), framework fragment,
            // Activity via ActivityCompat, else a plain start.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context gets no result back, so an address tapped in the
                        // picker is not delivered anywhere.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
