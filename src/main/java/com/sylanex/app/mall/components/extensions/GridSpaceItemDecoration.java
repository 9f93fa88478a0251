/*
 * Sets gaps around items of a RecyclerView laid out by a GridLayoutManager; the manager and the
 * item's layout params are cast to its types, so another manager cannot be used. Vertical grids
 * get spacing on every side except above the first row, left of the first column and right of the
 * last column. Horizontal grids share the spacing across one column by span index, so the gaps
 * inside the column come out near spacing.
 */
package com.sylanex.app.mall.components.extensions;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanCount = layoutManager.getSpanCount();
        int position = recyclerView.getChildAdapterPosition(view);

        if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {

            outRect.left = this.spacing;
            outRect.right = this.spacing;
            outRect.top = this.spacing;
            outRect.bottom = this.spacing;

            // Span group 0 is the first row, which gets no gap above it.
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0)
                outRect.top = 0;

            // With spanCount 3, positions 0, 3 and 6 get no left gap and 2, 5 and 8 no right gap.
            if (position % spanCount == 0)
                outRect.left = 0;

            if ((position + 1) % spanCount == 0) {
                outRect.right = 0;
            }

        } else {

            if (layoutManager.getSpanSizeLookup().getSpanIndex(position, spanCount) == 0) {
                outRect.left = this.spacing;
            }
            outRect.right = this.spacing;

            // An item spanning the whole column gets full spacing above and below.
            if (params.getSpanSize() == spanCount) {
                outRect.top = this.spacing;
                outRect.bottom = this.spacing;
            } else {
                // share the spacing between the items of one column by their place in it
                outRect.top = (int) (((float) (spanCount - params.getSpanIndex()) / (float) spanCount) * this.spacing);
                outRect.bottom = (int) (((float) this.spacing * (spanCount + 1) / (float) spanCount) - outRect.top);
            }
        }
    }
}
