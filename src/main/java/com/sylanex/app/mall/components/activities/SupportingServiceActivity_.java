/*
 * onCreate registers this activity on its own notifier, reads the "product" extra, and runs the
 * base onCreate in that order. It restores the previous notifier before setContentView fires
 * onViewChanged, which binds the three views and calls initViews, so product and the views are in
 * place before the list is filled. setIntent re-reads the extra, but only a later setContentView
 * rebuilds the list.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.product.ProductEntity;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SupportingServiceActivity to start: it reads the "product" extra, binds the title,
 * back container and list, then calls initViews.
 */
public final class SupportingServiceActivity_ extends SupportingServiceActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SupportingServiceActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ current and returns the earlier notifier,
        // so init_'s registration lands on this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so product is set before any base-class onCreate code.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged and thus initViews; product is read by then.
        setContentView(R.layout.activity_supporting_service);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read during onCreate, well before initViews dereferences product.
        injectExtras_();
    }

    private void injectExtras_() {
        // With no extras at all, product keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("product")) {
                // A value of another type under "product" makes the cast throw ClassCastException
                // during onCreate.
                product = ((ProductEntity) extras_.getSerializable("product"));
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after super lets onViewChanged find the views; each later call binds them
        // again and reruns initViews with a fresh adapter.
        super.setContentView(layoutResID);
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
        // A new intent without "product" leaves the previous product in place, and the list shown
        // is not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static SupportingServiceActivity_.IntentBuilder_ intent(Context context) {
        return new SupportingServiceActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are found in the layout just set; initViews uses all three without a null
        // check, so the layout must contain each id.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        leftContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_leftcontainer));
        servicesView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview_supporting));
        // initViews runs last, once every field it reads is set.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SupportingServiceActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, SupportingServiceActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive onActivityResult, so requestCode is used only there.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * The product whose supporting services are listed; read back by injectExtras_.
         */
        public SupportingServiceActivity_.IntentBuilder_ product(ProductEntity product) {
            // Stored under the "product" key that injectExtras_ reads; ProductEntity goes into the
            // intent as a Serializable.
            return super.extra("product", product);
        }
    }

}
