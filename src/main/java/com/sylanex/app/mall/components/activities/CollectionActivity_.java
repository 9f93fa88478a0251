/*
 * Extends CollectionActivity so that setting its layout runs initData. onCreate makes viewHelper
 * the current notifier while init registers this activity, restores the previous notifier after
 * super.onCreate, then sets layout_act_collection; each setContentView variant notifies
 * viewHelper, which calls onViewChanged and so initData. The nested builder launches this subclass
 * by intent.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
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

public final class CollectionActivity_ extends CollectionActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * Builds an intent that targets CollectionActivity_, the class that carries the wiring
     * described above.
     */
    public static CollectionActivityBuilder newBuilder(Context context)
    {
        return new CollectionActivityBuilder(context);
    }

    private void init(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Runs after the layout is in place, so the container view exists when initData commits
        // the fragment.
        initData();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Without this swap, the registration in init would go to another notifier and initData
        // would never be called.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_collection);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Each setContentView call, including the one from onCreate, triggers onViewChanged and so
        // another initData, which replaces the fragment again.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewHelper.notifyViewChanged(this);
    }

    public static class CollectionActivityBuilder extends ActivityIntentBuilder<CollectionActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public PostActivityStarter startForResult(int i)
        {
            // Launch order: support fragment, platform fragment, Activity context through
            // ActivityCompat, then plain startActivity; only the last cannot deliver a result.
            if(supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, i);
            } else
            {
                if(fragment != null)
                {
                    fragment.startActivityForResult(intent, i, lastOptions);
                    return new PostActivityStarter(context);
                }
                if(context instanceof Activity)
                {
                    ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
                    return new PostActivityStarter(context);
                }
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public CollectionActivityBuilder(Context context)
        {
            super(context, com.sylanex.app.mall.components.activities.CollectionActivity_.class);
        }
    }

}
