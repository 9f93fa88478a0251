/*
 * Wires ContentEventListActivity to its layout and extras. onCreate gets an image loader and the
 * "keywords" extra, then sets the layout; the notification that follows binds the back container
 * and the search label and calls setupPageInfo. Tapping the search label opens keyword search.
 * IntentBuilder carries the keywords under the same key that readIntentExtras reads.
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
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContentEventListActivity_ extends ContentEventListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ContentEventListActivity_.IntentBuilder intentBuilder(Context context) {
        return new ContentEventListActivity_.IntentBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this instance's notifier is current, the registration in init_ attaches this
        // activity to it; the earlier notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // imageLoader and keywords are set here, before super.onCreate and before the layout
        // exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setContentView fires onViewChanged, so setupViews runs only once the views exist.
        setContentView(R.layout.layout_act_contenteventlist);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so a later layout change reruns setupPageInfo. The fragment
        // check in setupViews keeps it from adding a second list.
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

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageLoader = ImageLoaderProvider.getInstance(this);
        readIntentExtras();
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Keeps keywords in step with a replacement Intent; the text already shown in searchView
        // is not refreshed here.
        readIntentExtras();
    }

    /**
     * keywords is set only when the key exists; a missing key or missing extras leave the field
     * unchanged.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("keywords")) {
                keywords = extras_.getString("keywords");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        searchView = ((TextView) hasViews.internalFindViewById(R.id.textview_search));
        // The click handler is attached only when the label exists in the layout.
        if (searchView!= null) {
            searchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContentEventListActivity_.this.openKeywordSearch();
                }

            });
        }
        // Called after both views are bound, since setupViews dereferences them.
        setupPageInfo();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ContentEventListActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ContentEventListActivity_.class);
        }

        public ContentEventListActivity_.IntentBuilder withKeywords(String keywords) {
            // Stored under "keywords", which readIntentExtras reads back.
            return ((ContentEventListActivity_.IntentBuilder) super.extra("keywords", keywords));
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: support fragment, then platform fragment, then an Activity context,
            // then a plain start that cannot return a result.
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
