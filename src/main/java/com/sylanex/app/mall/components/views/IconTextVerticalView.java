/*
 * Shows an icon with a line of text and an optional tag label, configured from itv_ attributes.
 * readAttributes stores the values, inflates the layout into this RelativeLayout and calls refresh
 * to copy them into the child views. setTag updates the label and runs refresh again.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;

public class IconTextVerticalView extends RelativeLayout {
	private int iconRes;
	private String tag;
	private String text;
	private int textColor;
	
	private TextView tagView;
	private TextView textView;
	private ImageView iconView;
	
	public IconTextVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
	
	public IconTextVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}
	
	public IconTextVerticalView(Context context) {
		super(context);
	}
	
	private void refresh() {
		iconView.setImageResource(iconRes);
		// An empty or null tag removes the label with GONE. A non-empty one makes it visible
		// again, so setTag can switch it on and off.
		if (TextUtils.isEmpty(tag)) {
			tagView.setVisibility(GONE);
		}
		else {
			tagView.setVisibility(VISIBLE);
			tagView.setText(tag);
		}
		textView.setText(text);
		textView.setTextColor(textColor);
	}
	
	@SuppressWarnings("deprecation")
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconTextVerticalView);
		iconRes = ta.getResourceId(R.styleable.IconTextVerticalView_itv_icon, -1);
		tag = ta.getString(R.styleable.IconTextVerticalView_itv_tag);
		text = ta.getString(R.styleable.IconTextVerticalView_itv_text);
		// Without the attribute, the text defaults to the app's black colour. It is fetched with
		// Context.getColor on API 23 and later and with the deprecated Resources.getColor before
		// that, which is what the SuppressWarnings covers.
		textColor = ta.getColor(R.styleable.IconTextVerticalView_itv_textColor,
				(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) ?
				context.getColor(R.color.black_000000) : getResources().getColor(R.color.black_000000));
		ta.recycle();
		
		View view = View.inflate(context, R.layout.view_icontextverticalview, this);
		tagView = (TextView) view.findViewById(R.id.textview_tag);
		textView = (TextView) view.findViewById(R.id.textview_icon);
		iconView = (ImageView) view.findViewById(R.id.imageview_icon);
		
		refresh();
	}
	
	/**
	 * A String argument picks this overload over View.setTag(Object), so it changes the displayed
	 * label, not the object that getTag returns.
	 */
	public void setTag(String tag) {
		this.tag = tag;
		refresh();
	}
}
