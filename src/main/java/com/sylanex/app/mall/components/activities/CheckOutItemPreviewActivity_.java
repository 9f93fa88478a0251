/*
 * Prepares the item preview screen built on CheckOutItemPreviewActivity. onCreate installs this
 * instance's notifier, runs init_ to register the activity and read the "groupEntity" extra, calls
 * the parent onCreate, restores the previous notifier and then sets the layout. Setting the layout
 * fires onViewChanged, which binds the title, left container and list and calls setupViews, so
 * groupEntity has to be loaded before that point. The nested builder puts the group into the
 * launch intent under the same key.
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.account.CheckoutItemGroupEntity;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckOutItemPreviewActivity_ extends CheckOutItemPreviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_ and is fired by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckOutItemPreviewActivity_() {
    }

    /**
     * Runs before super.onCreate so groupEntity is ready when setupViews later builds the list.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadGroupEntity();
    }

    /**
     * Leaves groupEntity unchanged when the intent has no extras or no "groupEntity" key; a value
     * of another type under that key fails the cast with ClassCastException.
     */
    private void loadGroupEntity() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupEntity")) {
                groupEntity = ((CheckoutItemGroupEntity) extras_.getSerializable("groupEntity"));
            }
        }
    }

    public static CheckOutItemPreviewActivity_.CheckOutItemPreviewIntentBuilder newIntentBuilder(Context context) {
        return new CheckOutItemPreviewActivity_.CheckOutItemPreviewIntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to whichever notifier is current, hence the swap around
        // it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and so setupSkuList, which reads groupEntity; the launching
        // intent therefore has to carry "groupEntity".
        setContentView(R.layout.layout_act_checkoutitempreview);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload rebinds the three views and reruns setupViews, which builds a new adapter
        // each time.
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
        // A new intent only refreshes groupEntity; the list keeps the adapter built from the old
        // group until setupViews runs again.
        loadGroupEntity();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Binds by id and calls setupViews last, after all three fields are assigned, because
     * setupViews uses each of them.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        titleView = ((TextView) finder.internalFindViewById(R.id.tv_title));
        leftContainer = ((FrameLayout) finder.internalFindViewById(R.id.layout_leftcontainer));
        skuListView = ((ListView) finder.internalFindViewById(R.id.listview_checkoutitempreview));
        setupViews();
    }

    public static class CheckOutItemPreviewIntentBuilder
        extends ActivityIntentBuilder<CheckOutItemPreviewActivity_.CheckOutItemPreviewIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public CheckOutItemPreviewIntentBuilder(Context context) {
            super(context, CheckOutItemPreviewActivity_.class);
        }

        public CheckOutItemPreviewActivity_.CheckOutItemPreviewIntentBuilder withGroupEntity(CheckoutItemGroupEntity groupEntity) {
            // Uses the "groupEntity" key that loadGroupEntity reads back.
            return ((CheckOutItemPreviewActivity_.CheckOutItemPreviewIntentBuilder) super.extra("groupEntity", groupEntity));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment (without lastOptions), framework fragment, Activity
            // via ActivityCompat, then a plain start from any other context that ignores the
            // request code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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
