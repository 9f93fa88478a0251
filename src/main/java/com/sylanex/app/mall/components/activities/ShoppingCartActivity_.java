/*
 * onCreate registers this activity on its own notifier before the base onCreate and restores the
 * previous notifier after it. setContentView then fires that notifier, so onViewChanged calls
 * initViews once the fragment container exists. The page reads no extras, so init_ only registers
 * the listener.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.sylanex.app.mall.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ShoppingCartActivity to start: it sets the layout and then calls initViews, which
 * adds the cart fragment.
 */
public final class ShoppingCartActivity_ extends ShoppingCartActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ShoppingCartActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the earlier notifier and makes onViewChangedNotifier_ current,
        // so the registration in init_ attaches to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the old notifier is back; this fires onViewChanged and so initViews.
        setContentView(R.layout.activity_shopping_cart);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after super means the container exists; a second setContentView call runs
        // initViews again, which adds no fragment while the container already holds one.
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
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static ShoppingCartActivity_.IntentBuilder_ intent(Context context) {
        return new ShoppingCartActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fragment container is in place now.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShoppingCartActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ShoppingCartActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can get the result back, so requestCode is used there and ignored
            // for any other context.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

}
