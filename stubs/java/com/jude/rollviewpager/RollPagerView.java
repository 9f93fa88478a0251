// Stand-in for RollViewPager's RollPagerView (com.jude.rollviewpager), written from the app's
// calls, not from the library maker's code: a RelativeLayout holding a ViewPager that pages
// through the adapter's views, a hint at the bottom (a TextHintView unless one is set; none for
// setHintView(null)) kept at the current page, and a click on a page reported with its position.
// It does not play on by itself. No custom XML attributes are read.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.hintview.TextHintView;

/**
 * Keeps the hint in step with the pager in three ways: a page-change listener moves its mark, an
 * adapter data-set observer rebuilds it with the new count and the pager's current item, and the
 * inner ViewPager's addView override gives each page added once a listener is set a click handler
 * that reports the current item.
 */
public class RollPagerView extends RelativeLayout {
    private final ViewPager mViewPager;
    private HintView mHintView;
    private PagerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private final View.OnClickListener mPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mViewPager.getCurrentItem());
            }
        }
    };
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            initHint();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewPager = new ViewPager(context) {
            @Override
            public void addView(View child, int index, ViewGroup.LayoutParams params) {
                super.addView(child, index, params);
                if (mOnItemClickListener != null) {
                    child.setOnClickListener(mPageClickListener);
                }
            }
        };
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null) {
                    mHintView.setCurrent(position);
                }
            }
        });
        setHintView(new TextHintView(context));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mViewPager.setAdapter(adapter);
        initHint();
    }

    public void setHintView(HintView hintView) {
        if (mHintView instanceof View) {
            removeView((View) mHintView);
        }
        mHintView = hintView;
        if (hintView instanceof View) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView((View) hintView, lp);
            initHint();
        }
    }

    private void initHint() {
        if (mHintView != null) {
            mHintView.initView(mAdapter == null ? 0 : mAdapter.getCount(), Gravity.CENTER);
            mHintView.setCurrent(mViewPager.getCurrentItem());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            mViewPager.getChildAt(i).setOnClickListener(listener == null ? null : mPageClickListener);
        }
    }
}
