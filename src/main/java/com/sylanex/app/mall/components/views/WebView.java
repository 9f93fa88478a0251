/*
 * A DWebView that passes each scroll-position change, with the new and old horizontal and vertical
 * offsets, to one optional listener.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.util.AttributeSet;

import wendu.dsbridge.DWebView;

public class WebView extends DWebView
{
	public WebView(Context context)
	{
		super(context);
	}

	public WebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	private ScrollListener scrollListener;

	public void setOnScrollChangedListener(ScrollListener scrollListener)
	{
		this.scrollListener = scrollListener;
	}

	public interface ScrollListener
	{
		void onScrolled(int l, int t, int oldl, int oldt);
	}

	/**
	 * super.onScrollChanged is not called, so the listener is the only receiver here.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		if (null != scrollListener)
		{
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}
}
