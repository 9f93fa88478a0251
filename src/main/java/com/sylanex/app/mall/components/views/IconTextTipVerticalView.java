/*
 * Shows an icon, a title and an optional content line whose values come from ittv_ XML attributes.
 * readAttributes stores the values, inflates the layout into this LinearLayout and then calls
 * refresh, which copies the stored values into the child views. setContent changes the content and
 * runs refresh again. refresh needs the child views that readAttributes finds, and only the two
 * constructors that take attributes call it.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;

public class IconTextTipVerticalView extends LinearLayout {

	private String title;
	private String content;
	private int titleColor;
	private int contentColor;
	private int iconRes;

	private TextView titleView;
	private TextView contentView;
	private ImageView icon;

	public IconTextTipVerticalView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	public IconTextTipVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public IconTextTipVerticalView(Context context) {
		super(context);
	}

	private void refresh() {
		icon.setImageResource(iconRes);
		// An empty title leaves whatever text and colour the layout already has. Empty content
		// hides its view with GONE, so it takes no space.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setTextColor(titleColor);
		}
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
			contentView.setTextColor(contentColor);
			contentView.setVisibility(VISIBLE);
		} else {
			contentView.setVisibility(GONE);
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.IconTextTipVerticalView);
		content = ta.getString(R.styleable.IconTextTipVerticalView_ittv_content);
		title = ta.getString(R.styleable.IconTextTipVerticalView_ittv_title);
		// Both colours default to transparent when their attribute is missing, and the icon
		// defaults to resource id 0.
		titleColor = ta.getColor(R.styleable.IconTextTipVerticalView_ittv_titleColor, Color.TRANSPARENT);
		contentColor = ta.getColor(R.styleable.IconTextTipVerticalView_ittv_contentColor, Color.TRANSPARENT);
		iconRes = ta.getResourceId(R.styleable.IconTextTipVerticalView_ittv_icon, 0);

		ta.recycle();
		// Inflating happens after recycle and before refresh, because refresh writes into these
		// views.
		View view = View.inflate(context, R.layout.view_signintegral, this);
		titleView = (TextView) view.findViewById(R.id.textview_title);
		contentView = (TextView) view.findViewById(R.id.textview_content);
		icon = (ImageView) view.findViewById(R.id.imageview_icon);
		refresh();
	}

	public void setContent(String content) {
		this.content = content;
		refresh();
	}
}
