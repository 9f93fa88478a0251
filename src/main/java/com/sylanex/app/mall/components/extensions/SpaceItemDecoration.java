/*
 * Gives every RecyclerView item the same spacing on all four sides, so neighbouring items end up
 * twice that spacing apart while the outer edges get it once.
 */
package com.sylanex.app.mall.components.extensions;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = this.spacing;
        outRect.right = this.spacing;
        outRect.top = this.spacing;
        outRect.bottom = this.spacing;
    }
}
