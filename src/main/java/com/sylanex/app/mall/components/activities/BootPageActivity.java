/*
 * Onboarding pager that shows four fixed feature images in a RollPagerView. The next button is
 * visible only while the last page is in view. navigateToHome opens the home screen and finishes
 * this one, so back does not return to it. initPageInfo starts everything once the views are
 * bound.
 */
package com.sylanex.app.mall.components.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.city.CityBusiness;
import com.sylanex.app.mall.components.BaseActivity;
import com.sylanex.app.mall.components.adapters.BootPageAdapter;
import com.jude.rollviewpager.RollPagerView;

import java.util.ArrayList;
import java.util.List;

public class BootPageActivity extends BaseActivity {
    Button nextButton;
    TextView toNextTextView;
    RollPagerView imagesPager;

    CityBusiness cityBusiness;

    BootPageAdapter adapter;

    void initPageInfo() {
        cacheKey = "bootpageActivty";
        pageName = "引导页";

        initPages();
    }

    /**
     * The order of this list is the order of the pages.
     */
    void initPages() {
        final List<FeatureItem> imgFeatures = new ArrayList<>();

        int feature1Img = R.mipmap.new_feature_1;
        FeatureItem feature1 = new FeatureItem();
        feature1.imageResId = feature1Img;
        imgFeatures.add(feature1);

        int feature2Img = R.mipmap.new_feature_2;
        FeatureItem feature2 = new FeatureItem();
        feature2.imageResId = feature2Img;
        imgFeatures.add(feature2);

        int feature3Img = R.mipmap.new_feature_3;
        FeatureItem feature3 = new FeatureItem();
        feature3.imageResId = feature3Img;
        imgFeatures.add(feature3);


        int feature4Img = R.mipmap.new_feature_4;
        FeatureItem feature4 = new FeatureItem();
        feature4.imageResId = feature4Img;

        imgFeatures.add(feature4);

        adapter = new BootPageAdapter(BootPageActivity.this, imgFeatures);

        imagesPager.setAdapter(adapter);
        imagesPager.setHintView(null);

        imagesPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
            }

            // arg0 is the leftmost visible page. With four images the button shows only at
            // position 3, and it hides as soon as a swipe back makes position 2 visible.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // show the next button only on the last page
                nextButton.setVisibility((arg0 + 1) == imgFeatures.size() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Finishing keeps the onboarding screen out of the back stack.
     */
    void navigateToHome() {
        HomeActivity_.newIntentBuilder(this).start();
        finish();
    }


    /**
     * Holds one drawable id for BootPageAdapter to show as a page.
     */
    public class FeatureItem {
        public Integer imageResId;
    }
}
