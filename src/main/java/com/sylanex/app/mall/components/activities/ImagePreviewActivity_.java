/*
 * Prepares ImagePreviewActivity. Before the base onCreate it reads startPosition and images from
 * the intent extras. It then sets the preview layout, whose view-change notification binds the
 * header, title, back button and pager fields and calls initTitle to build the pager. setIntent
 * reads the extras again, and ImagePreviewIntentBuilder writes the same two keys and starts the
 * activity.
 */
package com.sylanex.app.mall.components.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.entities.ImagesModel;
import com.jude.rollviewpager.RollPagerView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePreviewActivity_ extends ImagePreviewActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * onCreate makes this notifier current so the registration in initComponents lands on it;
     * every setContentView overload fires it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static ImagePreviewIntentBuilder newIntentBuilder(Context context)
    {
        return new ImagePreviewIntentBuilder(context);
    }

    /**
     * Registers this activity as the view-change listener and loads the extras before
     * super.onCreate, so startPosition and images are set before the base class sees them.
     */
    private void initComponents(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Each key is read only when present. A missing key keeps the field's current value, which on
     * a fresh activity is 0 or null.
     */
    private void loadExtras()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.containsKey("startPosition"))
            {
                startPosition = bundle.getInt("startPosition");
            }
            if (bundle.containsKey("images"))
            {
                images = (ImagesModel)bundle.getSerializable("images");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        header = hasviews.internalFindViewById(R.id.view_header);
        leftImage = (ImageView)hasviews.internalFindViewById(R.id.image_left);
        titleView = (TextView)hasviews.internalFindViewById(R.id.tv_title);
        rollPager = (RollPagerView)hasviews.internalFindViewById(R.id.rollpageview_images);
        leftContainer = (FrameLayout)hasviews.internalFindViewById(R.id.layout_leftcontainer);
        headerContainer = (RelativeLayout)hasviews.internalFindViewById(R.id.layout_header_container);
        // initTitle runs last because setupViews uses header, leftImage, titleView, rollPager,
        // leftContainer and headerContainer.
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
        // Swaps in viewHelper, initialises, then restores the previous notifier. The layout is set
        // last because that call triggers onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initComponents(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_act_image_preview);
    }

    @Override
    public void setContentView(int i)
    {
        // Notifying after the base call lets onViewChanged find views in the content just set.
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
        super.setIntent(intent);
        loadExtras();
    }

    /**
     * The keys written here match the ones loadExtras reads. startForResult tries a support
     * fragment, then a framework fragment, then an Activity context, and otherwise starts without
     * a result.
     */
    public static class ImagePreviewIntentBuilder extends ActivityIntentBuilder<ImagePreviewIntentBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public ImagePreviewIntentBuilder(Context context)
        {
            super(context, ImagePreviewActivity_.class);
        }

        public ImagePreviewIntentBuilder images(ImagesModel model)
        {
            return super.extra("images", model);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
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

        public ImagePreviewIntentBuilder startPosition(int position)
        {
            // Zero-based. ImagePreviewActivity sends values at or below zero to the first page and
            // wraps larger ones by the image count.
            return super.extra("startPosition", position);
        }
    }

}
