/*
 * Reports the scroll position to one listener from computeScroll, which the framework calls while
 * drawing. The callback therefore fires on every draw pass, including fling frames and passes
 * where the offset has not changed.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private OnScrollListener scrollListener;

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scrollListener != null)
			scrollListener.onScrollChanged(getScrollX(), getScrollY());
	}

	public void setScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public interface OnScrollListener {
		public void onScrollChanged(int x, int y);
	}
}
