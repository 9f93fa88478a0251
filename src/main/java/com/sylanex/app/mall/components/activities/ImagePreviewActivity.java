/*
 * Full-screen image viewer. It collects the non-empty URLs from images and shows them in a
 * RollPagerView, starting at startPosition, with a position/count indicator in the title text. It
 * closes with a zoom-out exit animation on back, on the left header button or on a tap on an
 * image. ImagePreviewActivity_ fills the fields and then calls initTitle, which calls setupViews.
 */
package com.sylanex.app.mall.components.activities;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.ImageRollViewPagerAdapter;
import com.sylanex.app.mall.entities.ImageModel;
import com.sylanex.app.mall.entities.ImagesModel;
import com.jude.rollviewpager.RollPagerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity
{

    /**
     * Zero-based page to open first. Values at or below zero open the first page, and larger
     * values wrap around the number of URLs.
     */
    int startPosition;
    ImagesModel images;
    View header;
    ImageView leftImage;
    TextView titleView;
    RollPagerView rollPager;
    FrameLayout leftContainer;
    RelativeLayout headerContainer;

    /**
     * Shows the position counted from one over the total; for example, i=2 and j=5 gives 3/5.
     */
    private void updateIndicator(int i, int j)
    {
        setText(titleView, String.format("%d/%d", i + 1, j));
    }

    private void closeWithAnimation()
    {
        // Gives the revealed screen no enter animation and uses zoom_out for this one;
        // onBackPressed applies the same pair.
        finish();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (rollPager != null)
        {
            // Removes the page-change listener that setupViews adds.
            rollPager.getViewPager().clearOnPageChangeListeners();
        }
    }

    void initTitle()
    {
        // Sets the base-class page name and cache key before building the views, and is reached
        // only after the views are bound.
        pageName = "\u56FE\u7247\u9884\u89C8";
        cacheKey = "ImagePreviewActivity";
        setupViews();
    }

    void setupViews()
    {
        leftImage.setImageResource(R.mipmap.back);
        leftContainer.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                closeWithAnimation();
            }

        }
);
        headerContainer.setBackgroundColor(getColorValue(R.color.black_1B1B1B));
        titleView.setTextColor(getColorValue(R.color.white_FFFFFFFF));
        // The header is styled above but not shown.
        header.setVisibility(View.GONE);
        // With no images, the pager is left without an adapter. When images is set, images.Images
        // must be non-null for the iterator.
        if (images != null)
        {
            final List list = new ArrayList();
            Iterator iterator = images.Images.iterator();
            do
            {
                if (!iterator.hasNext())
                {
                    break;
                }
                ImageModel imagemodel = (ImageModel)iterator.next();
                if (!TextUtils.isEmpty(imagemodel.ImageUrl))
                {
                    list.add(imagemodel.ImageUrl);
                }
            } while (true);
            // Example: startPosition 7 with 5 URLs gives 7 % 5 = 2, shown as 3/5. The empty-list
            // check keeps the modulo from dividing by zero.
            int currentPosition = startPosition <= 0 || list.isEmpty() ? 0 : startPosition % list.size();
            updateIndicator(currentPosition, list.size());
            ImageRollViewPagerAdapter imagerollviewpageradapter = new ImageRollViewPagerAdapter(this, list);
            imagerollviewpageradapter.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
            rollPager.setAdapter(imagerollviewpageradapter);
            rollPager.setHintView(null);
            rollPager.getViewPager().setCurrentItem(currentPosition);
            rollPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int j)
                {
                }

                @Override
                public void onPageScrolled(int j, float f, int k)
                {
                }

                @Override
                public void onPageSelected(int j)
                {
                    // j is the new zero-based page. The count comes from the final list captured
                    // above.
                    updateIndicator(j, list.size());
                }

            }
);
            rollPager.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {

                @Override
                public void onItemClick(int j)
                {
                    closeWithAnimation();
                }

            }
);
        }
    }
}
