/*
 * A tab-bar item made of an icon above or beside a title, where both follow the selected state.
 * The two-argument constructor inflates the item layout into this view and reads the title, icon
 * resources and title colors from attributes. It then gives the icon a state-list drawable and the
 * title a color state list built by the image loader. After that, toggling selection swaps both
 * looks through the drawable states with no further code.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

public class NavigationViews extends LinearLayout
{
	TextView titleView;
	ImageView iconView;

	private int normalIconRes;
	private int normalTextColor;
	private int selectedIconRes;
	private int selectedTextColor;
	private String title;
	private ImageLoader imageLoader;

	public NavigationViews()
	{
		super(null);
	}

	public NavigationViews(Context context)
	{
		super(context);
	}

	public NavigationViews(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		imageLoader = ImageLoaderProvider.getInstance(context);
		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs)
	{
		// Inflating with this as root attaches the layout's children to this view, so the lookups
		// below search this view's own children.
		View navigation_view = View.inflate(context, R.layout.view_custom_navigation, this);
		titleView = navigation_view.findViewById(R.id.textview_text);
		iconView = navigation_view.findViewById(R.id.imageview_img);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.navigation_view);
		title = typedArray.getString(R.styleable.navigation_view_nav_title);
		// Missing icon or color attributes fall back to 0.
		normalIconRes = typedArray.getResourceId(R.styleable.navigation_view_nav_icon_normal, 0);
		normalTextColor = typedArray.getColor(R.styleable.navigation_view_nav_titlecolor_normal, 0);
		selectedIconRes = typedArray.getResourceId(R.styleable.navigation_view_nav_icon_selected, 0);
		selectedTextColor = typedArray.getColor(R.styleable.navigation_view_nav_titlecolor_selected, 0);
		typedArray.recycle();

		StateListDrawable stateListDrawable = imageLoader.createStateDrawable(normalIconRes,
				selectedIconRes);
		iconView.setImageDrawable(stateListDrawable);

		ColorStateList colorStateList = imageLoader.createColorStateList(normalTextColor,
				selectedTextColor);
		titleView.setTextColor(colorStateList);
		titleView.setText(title);
	}

	/**
	 * Selection goes only to the title and icon, whose state lists react to it. super is not
	 * called, so this layout's own selected flag stays unchanged.
	 */
	@Override
	public void setSelected(boolean selected)
	{
		titleView.setSelected(selected);
		iconView.setSelected(selected);
	}
}
