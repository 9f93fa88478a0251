/*
 * Builds an auto-playing carousel from a ViewPager that this layout creates itself, a row of round
 * indicator dots along the bottom, and a Handler that moves one page forward every
 * autoPlayDuration milliseconds. Most setters store a value and call refresh. refresh rebuilds the
 * dots, applies the margin and width to the pager, attaches the adapter, makes a new tap detector
 * and restarts the timer. The timer, the touch listener and the window attach and detach callbacks
 * share message 0 and the touching flag, so no tick stays queued while a finger is down or the
 * view is off the window.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRollViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private Context context;
	private int hintVisible = 0;
	private int hintDefaultColor = 0;
	private int hintCurrentColor = 0;
	private int autoPlayDuration = 0;
	private float viewPagerWidthRate = 1f;
	private int itemMargin = 0;
	private boolean touching = false;

	private Handler handler;

	private ViewPager viewPager;
	private PagerAdapter adapter;

	private GestureDetector gestureDetector;

	private LinearLayout hintLayout;
	private List<ImageView> hintViews;

	private GradientDrawable defaultDrawable;

	private GradientDrawable currentDrawable;

	private OnItemClickListener itemClickListener;

	public MyRollViewPager(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		readAttributes(context, attrs, defStyleAttr);
	}

	public MyRollViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		readAttributes(context, attrs, defStyleAttr);
	}

	public MyRollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(context, attrs, 0);
	}

	/**
	 * Reads no attributes and builds nothing here. The pager first appears when a setter that
	 * calls refresh is used.
	 */
	public MyRollViewPager(Context context) {
		super(context);
		this.context = context;
	}

	private void refresh() {
		updateHints();
		// The pager is created before initHandler runs, so the handler exists by the time any
		// touch reaches the pager's listener, whose touch-up path calls scheduleNext.
		ensureViewPager();
		viewPager.setClipChildren(getClipChildren());
		viewPager.setPageMargin(itemMargin);
		// The width is a share of the screen. A rate of 0.8 on a 1080 px screen gives 864 px,
		// centred by CENTER_IN_PARENT.
		viewPager.getLayoutParams().width = (int) (CommonUtils.getScreenWidth(context) * viewPagerWidthRate);
		if (adapter != null)
			viewPager.setAdapter(adapter);
		// Rebuilt on every refresh. It is fed from onInterceptTouchEvent and reports the page
		// showing when a tap lifts.
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (itemClickListener != null)
					itemClickListener.onItemClick(viewPager.getCurrentItem());
				return super.onSingleTapUp(e);
			}
		});
		initHandler();
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyRollViewPager, defStyleAttr, 0);
		// The default of 1 equals no View visibility constant, so the dots show only when this
		// attribute is 0 (View.VISIBLE).
		hintVisible = ta.getInt(R.styleable.MyRollViewPager_mrv_hintVisibility, 1);
		hintDefaultColor = ta.getColor(R.styleable.MyRollViewPager_mrv_hintDefaultColor,
				context.getResources().getColor(R.color.black_000000));
		hintCurrentColor = ta.getColor(R.styleable.MyRollViewPager_mrv_hintCurrentColor,
				context.getResources().getColor(R.color.white_FFFFFFFF));
		autoPlayDuration = ta.getInt(R.styleable.MyRollViewPager_mrv_autoPlayDuration, 5000);
		viewPagerWidthRate = ta.getFloat(R.styleable.MyRollViewPager_mrv_viewPagerWidthRate, 1f);
		itemMargin = ta.getDimensionPixelSize(R.styleable.MyRollViewPager_mrv_itemMargin, 0);
		ta.recycle();
		refresh();
	}

	private void updateHints() {
		if (hintLayout != null) {
			hintLayout.removeAllViews();
			removeView(hintLayout);
		}

		if (hintVisible == VISIBLE) {
			if (hintLayout == null)
				ensureHintLayout();
			addView(hintLayout);

			defaultDrawable = createHintDrawable(hintDefaultColor);
			currentDrawable = createHintDrawable(hintCurrentColor);

			if (adapter != null) {
				int itemCount = adapter.getCount();
				// A single page gets no dots. Each slot is 4 × margin px square with margin px of
				// padding on the left and right. For example, a margin of 6 gives a 24 px slot
				// with 12 px between the paddings for the circle. The first dot starts
				// highlighted.
				if (itemCount > 1) {
					if (hintViews == null)
						hintViews = new ArrayList<ImageView>();
					else
						hintViews.clear();

					int margin = (int) CommonUtils.dpToPx(context, 3.0f);
					for (int i = 0; i < itemCount; i++) {
						ImageView iv = new ImageView(context);
						iv.setPadding(margin, 0, margin, 0);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(4 * margin, 4 * margin);
						iv.setImageDrawable(i == 0 ? currentDrawable : defaultDrawable);
						hintViews.add(iv);
						hintLayout.addView(iv, lp);
					}
				}
			}
		}
	}

	private GradientDrawable createHintDrawable(int color) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(color);
		int width = (int) CommonUtils.dpToPx(context, 8.0f);
		// Using half the side as the corner radius turns the square into a circle. Integer
		// division drops the odd pixel, so a side of 21 gives a radius of 10.
		gd.setCornerRadius(width / 2);
		gd.setSize(width, width);
		return gd;
	}

	private void initHandler() {
		// Created once. Each refresh clears any pending tick and schedules a fresh one.
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// With fewer than two pages the loop ends, and only a touch-up or a refresh restarts it.
					if (adapter != null && adapter.getCount() >= 2) {
						int cur = viewPager.getCurrentItem();
						if (autoPlayDuration > 0)
							viewPager.setCurrentItem(++cur % adapter.getCount());
						scheduleNext();
					}
				};
			};
		}
		handler.removeMessages(0);
		scheduleNext();
	}

	private void ensureHintLayout() {
		if (hintLayout == null) {
			hintLayout = new LinearLayout(context);
			hintLayout.setGravity(Gravity.CENTER);
			hintLayout.setOrientation(LinearLayout.HORIZONTAL);
			hintLayout.setPadding(0, 0, 0, 0);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(ALIGN_PARENT_BOTTOM);
			hintLayout.setLayoutParams(lp);
		}
	}

	private void ensureViewPager() {
		if (viewPager == null) {
			viewPager = new ViewPager(context);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lp.addRule(CENTER_IN_PARENT);
			viewPager.setLayoutParams(lp);
			viewPager.addOnPageChangeListener(this);
			// Keeps up to three pages on each side of the current one alive instead of destroying
			// them.
			viewPager.setOffscreenPageLimit(3);
			viewPager.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// Down and move mark a touch in progress and drop the pending tick, so the
					// page does not change under the finger. Up and cancel restart the countdown
					// at the full duration. Returning false lets the ViewPager still handle the
					// swipe.
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						touching = true;
						if (handler != null)
							handler.removeMessages(0);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						touching = false;
						scheduleNext();
						break;
					}
					return false;
				}
			});
			addView(viewPager);
		}
	}

	private void scheduleNext() {
		if (!touching && autoPlayDuration > 0)
			handler.sendEmptyMessageDelayed(0, autoPlayDuration);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		if (hintViews != null) {
			for (int i = 0; i < hintViews.size(); i++) {
				// position lines up with the dot index, because the dots were added in page order.
				hintViews.get(i).setImageDrawable(i == position ? currentDrawable : defaultDrawable);
			}
		}
	}

	public PagerAdapter getViewPagerAdapter() {
		return adapter;
	}

	public float getViewPagerWidthRate() {
		return viewPagerWidthRate;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing before scheduling keeps a re-attach from queuing a second tick beside one that
		// is still pending.
		if (handler != null) {
			handler.removeMessages(0);
			scheduleNext();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the pending tick stops the carousel from paging while it is off the window.
		if (handler != null)
			handler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stops ancestors such as a scroll container from intercepting, so horizontal drags stay
		// with the pager.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		if (gestureDetector != null)
			gestureDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Does not call refresh. A tick already queued keeps its old delay, and the new value applies
	 * from the next scheduleNext.
	 */
	public void setAutoPlayDuration(int autoPlayDuration) {
		this.autoPlayDuration = autoPlayDuration;
	}

	public void setHintCurrentColor(int hintCurrentColor) {
		this.hintCurrentColor = hintCurrentColor;
		refresh();
	}

	public void setHintDefaultColor(int hintDefaultColor) {
		this.hintDefaultColor = hintDefaultColor;
		refresh();
	}

	public void setHintVisible(int hintVisible) {
		this.hintVisible = hintVisible;
		refresh();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		itemClickListener = l;
	}

	public void setViewPagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		refresh();
	}

	public void setViewPagerItemMargin(int margin) {
		// Negative margins are clamped to 0. In the next setter a negative width rate falls back
		// to 1, which is the full screen width.
		itemMargin = margin < 0 ? 0 : margin;
		refresh();
	}

	public void setViewPagerWidthRate(float viewPagerWidthRate) {
		this.viewPagerWidthRate = viewPagerWidthRate < 0 ? 1 : viewPagerWidthRate;
		refresh();
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}
}
