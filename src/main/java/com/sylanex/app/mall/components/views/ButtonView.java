/*
 * Wraps an inflated icon-and-label layout in a RelativeLayout and gives setters that size the
 * inner layout, place the icon and style the text at runtime. initViews attaches the layout to
 * this view, so every setter works on child views looked up once in the constructor. Size and
 * margin arguments are in dp and pass through CommonUtils.dpToPx before use.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.CommonUtils;

public class ButtonView extends RelativeLayout {
	private Context context;
	private ImageView icon;
	private TextView textView;
	private LinearLayout rootLayout;
	private RelativeLayout layout;

	public ButtonView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	public ButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initViews();
	}


	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.view_leftimage_button, this, true);
		icon = (ImageView) findViewById(R.id.imageview);
		textView = (TextView) findViewById(R.id.textview);
		rootLayout = (LinearLayout) findViewById(R.id.layout_root);
		layout = (RelativeLayout) findViewById(R.id.layout);
	}

	/**
	 * LayoutParams here resolves to RelativeLayout.LayoutParams. The new object replaces whatever
	 * the inner layout had, including any rules or margins from XML, and the int casts drop
	 * fractional pixels.
	 */
	public void setSize(int width, int height) {
		LayoutParams params = new LayoutParams((int)CommonUtils.dpToPx(context, width),
				(int)CommonUtils.dpToPx(context, height));
		layout.setLayoutParams(params);
	}

	public void setIconLayout(int left, int top, int right, int bottom, int width, int height) {
		// The icon's parent must be a LinearLayout for these params to apply. The WRAP_CONTENT
		// sizes given to the constructor are overwritten below by the converted width and height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins((int)CommonUtils.dpToPx(context, left), 
				(int)CommonUtils.dpToPx(context, top), 
				(int)CommonUtils.dpToPx(context, right),
				(int)CommonUtils.dpToPx(context, bottom));
		params.width = (int)CommonUtils.dpToPx(context, width);
		params.height = (int)CommonUtils.dpToPx(context, height);
		icon.setLayoutParams(params);
	}

	public void setImageviewSrc(int resId) {
		icon.setImageResource(resId);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * TextView.setTextSize(float) reads the number as sp, not dp.
	 */
	public void setTextSize(int dp) {
		textView.setTextSize(dp);
	}

	public void setTextcolor(int color) {
		textView.setTextColor(color);
	}
	
	/**
	 * Sets the background on the inner layout, not on this view.
	 */
	public void setlayoutBackground(int resId) {
		layout.setBackgroundResource(resId);
	}
}
