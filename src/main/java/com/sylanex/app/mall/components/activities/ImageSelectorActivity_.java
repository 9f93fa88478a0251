/*
 * Prepares ImageSelectorActivity. Before the base onCreate it assigns imageFinder, reads the
 * showCamera and selectingCount extras and normalises the limit. It then sets the selector layout,
 * whose view-change notification binds the header containers, title and grid and calls initTitle
 * to build the grid. setIntent repeats the extra reading and the normalisation, and
 * ImageSelectorIntentBuilder writes the same two keys.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.AppHelper;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageSelectorActivity_ extends ImageSelectorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * onCreate makes this notifier current so initComponents registers with it, and it fires after
     * each setContentView.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static ImageSelectorIntentBuilder newIntentBuilder(Context context)
    {
        return new ImageSelectorIntentBuilder(context);
    }

    /**
     * The extras are read before ensureSelectingCount, so a missing or non-positive selectingCount
     * becomes 9, and all of this happens before super.onCreate.
     */
    private void initComponents(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageFinder = AppHelper.getInstance(this);
        loadExtras();
        ensureSelectingCount();
    }

    /**
     * An absent key leaves its field as it was: false and 0 on a fresh activity, and
     * ensureSelectingCount then raises the 0 to 9.
     */
    private void loadExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null)
        {
            if (extras_.containsKey("showCamera"))
            {
                showCamera = extras_.getBoolean("showCamera");
            }
            if (extras_.containsKey("selectingCount"))
            {
                selectingCount = extras_.getInt("selectingCount");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // rightContainer has to be bound before initTitle, because setupViews adds the done button
        // to it.
        leftContainer = (FrameLayout)hasviews.internalFindViewById(R.id.layout_leftcontainer);
        rightContainer = (FrameLayout)hasviews.internalFindViewById(R.id.layout_rightcontainer);
        titleView = (TextView)hasviews.internalFindViewById(R.id.tv_title);
        recyclerView = (RecyclerView)hasviews.internalFindViewById(R.id.recyclerview_images);
        initTitle();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // The layout is set last because it triggers onViewChanged, which needs imageFinder and
        // the extras already in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initComponents(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_image_selector);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        // Normalises again because the new intent may set selectingCount to 0 or less.
        super.setIntent(intent);
        loadExtras();
        ensureSelectingCount();
    }

    public static class ImageSelectorIntentBuilder extends ActivityIntentBuilder<ImageSelectorIntentBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public ImageSelectorIntentBuilder(Context context)
        {
            super(context, ImageSelectorActivity_.class);
        }

        public ImageSelectorIntentBuilder showCamera(boolean show)
        {
            return super.extra("showCamera", show);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Tries a support fragment, then a framework fragment, then an Activity context. A
            // non-Activity context starts without a result, so the Images extra cannot come back.
            if (fragmentSupport != null)
            {
                fragmentSupport.startActivityForResult(intent, requestCode);
            }
            else if (fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            }
            else if (context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            }
            else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public ImageSelectorIntentBuilder selectingCount(int count)
        {
            // Values below 1 are replaced by 9 when the activity reads them.
            return super.extra("selectingCount", count);
        }
    }

}
