/*
 * Opens the review list from a product detail's more button and checks its pages. The first page
 * lists all reviews. The second lists only reviews with pictures, and its image grid opens
 * ImagePreviewActivity_. A product without reviews shows only the empty footer. Pages are read
 * from reviews.fragments, and each page's view is polled, because a fragment's view exists only
 * after the pager has created it.
 */
package com.sylanex.app.mall.components.activities;

import static com.sylanex.app.mall.components.MallScreens.layout;
import static com.sylanex.app.mall.components.MallScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.sylanex.app.mall.AppTest;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.components.MallScreens;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = MallScreens.TALL)
public class UserCommentListActivityTest extends AppTest {

    /**
     * Opens the detail screen for the SKU, taps commentMoreButton, and builds the review list from
     * the intent that tap started.
     */
    private static UserCommentListActivity_ reviewsOf(int skuId) throws Exception {
        ProductDetailActivity_ detail = ProductDetailActivityTest.open(skuId);
        detail.commentMoreButton.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(UserCommentListActivity_.class, next).setup().get();
    }

    @Test
    public void reviewsListAllAndThoseWithPictures() throws Exception {
        final UserCommentListActivity_ reviews = reviewsOf(1101);
        await(() -> text(layout(reviews), "阿杰") != null && text(layout(reviews), "小雨") != null);
        // Switching to page 1 creates the pictures-only fragment. Its view is then awaited before
        // it is searched.
        reviews.viewPager.setCurrentItem(1);
        await(() -> reviews.fragments.get(1).getView() != null && text(reviews.fragments.get(1).getView(), "小雨") != null);
        View pictures = reviews.fragments.get(1).getView();
        // The reviewer without pictures must not appear on the pictures page.
        assertNull(text(pictures, "阿杰"));
        GridView images = pictures.findViewById(R.id.gridview_image);
        // Tapping the first image must start ImagePreviewActivity_.
        images.performItemClick(null, 0, 0);
        assertEquals(ImagePreviewActivity_.class.getName(), shadowOf(reviews).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productWithoutReviewsShowsTheEmptyFooter() throws Exception {
        final UserCommentListActivity_ reviews = reviewsOf(1301);
        // Waits until the first page's list has exactly one footer, which marks that loading has
        // finished.
        await(() -> reviews.fragments.get(0).getView() != null
                && ((ListView) reviews.fragments.get(0).getView().findViewById(R.id.list_usercomment)).getFooterViewsCount() == 1);
        // The adapter count includes the footer, so subtracting 1 gives the number of reviews. For
        // example, a count of 1 minus 1 gives 0.
        assertEquals(0, ((ListView) reviews.fragments.get(0).getView().findViewById(R.id.list_usercomment)).getAdapter().getCount() - 1);
    }
}
