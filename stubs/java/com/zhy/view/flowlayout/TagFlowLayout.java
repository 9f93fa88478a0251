// Stand-in for FlowLayout's TagFlowLayout (com.zhy.view.flowlayout), written from the app's
// calls, not from the library maker's code: a FlowLayout of the adapter's tags, each in a small
// frame that takes the clicks (also when the tag view itself is disabled). A click toggles the
// tag in the selected set (the frame is then selected, and the tag view shows its state), then
// goes to the OnTagClickListener with the frame and the position. setAdapter starts with none
// selected.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private OnTagClickListener mOnTagClickListener;
    private final Set<Integer> mSelectedView = new HashSet<>();

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelectedView);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        mSelectedView.clear();
        int margin = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final FrameLayout frame = new FrameLayout(getContext()) {
                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    return true;
                }
            };
            MarginLayoutParams lp;
            if (tagView != null && tagView.getLayoutParams() instanceof MarginLayoutParams) {
                lp = new MarginLayoutParams((MarginLayoutParams) tagView.getLayoutParams());
            } else {
                lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
            }
            final int position = i;
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSelectedView.remove(position)) {
                        mSelectedView.add(position);
                    }
                    frame.setSelected(mSelectedView.contains(position));
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(frame, position, TagFlowLayout.this);
                    }
                }
            };
            if (tagView != null) {
                tagView.setDuplicateParentStateEnabled(true);
                tagView.setOnClickListener(click);
                frame.addView(tagView, new FrameLayout.LayoutParams(lp.width, lp.height));
            }
            frame.setOnClickListener(click);
            addView(frame, lp);
        }
    }
}
