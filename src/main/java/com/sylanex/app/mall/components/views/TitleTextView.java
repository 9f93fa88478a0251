/*
 * A tab title for a MagicIndicator navigator that also reports the bounds of its drawn text. This
 * lets an indicator be measured against the text instead of the whole tab. The two stored styles,
 * each with size, color and fake-bold flag, are applied only on selection changes. The content
 * bounds are measured with the current paint, so they reflect whichever style was applied last.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

/**
 * Tab title that switches text size, color and bold between the selected style (onSelected) and the normal
 * style (onDeselected).
 */
public class TitleTextView extends net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
		implements net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView
{

	private int selectTextSize;

	private int normalTextSize;

	/**
	 * Both bold flags start false, so neither style is bold unless a setter turns it on.
	 */
	private boolean selectTextBold;

	private boolean normalTextBold;

	public TitleTextView(Context context)
	{
		super(context);
		init(context);
	}

	private void applyTextStyle(int textSize, int color, boolean isBold)
	{
		// TextView.setTextSize with a plain number uses scaled pixels (sp), so 16 means 16sp.
		setTextSize(textSize);
		setTextColor(color);
		// Fake bold thickens the strokes of the current typeface instead of switching to a bold
		// font.
		getPaint().setFakeBoldText(isBold);
	}

	@Override
	public void onSelected(int index, int totalCount)
	{
		applyTextStyle(selectTextSize, getSelectedColor(), isSelectTextBold());
	}

	/**
	 * The swipe callbacks are empty, so the style changes all at once on selection instead of
	 * blending during a drag.
	 */
	@Override
	public void onLeave(int index, int totalCount, float percent, boolean
			leftToRight)
	{

	}

	void init(Context context)
	{
		// Only the normal size is applied at construction. The selected size first shows when
		// onSelected(int, int) runs.
		selectTextSize = 16;
		normalTextSize = 14;
		setGravity(Gravity.CENTER);
		setTextSize(normalTextSize);
		// 10dp of horizontal padding on each side.
		int padding = net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 10.0);
		setPadding(padding, 0, padding, 0);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public boolean isSelectTextBold()
	{
		return selectTextBold;
	}

	@Override
	public void onDeselected(int index, int totalCount)
	{
		applyTextStyle(normalTextSize, getNormalColor(), isNormalTextBold());
	}

	@Override
	public void onEnter(int index, int totalCount, float percent,
	                    boolean leftToRight)
	{

	}

	public boolean isNormalTextBold()
	{
		return normalTextBold;
	}

	@Override
	public int getContentBottom()
	{
		Paint.FontMetrics metrics = getPaint().getFontMetrics();
		float contentHeight = metrics.bottom - metrics.top;
		// With height 40 and font metrics top -15 and bottom 5, the content height is 20, so this
		// returns 30. Top and bottom are measured from this view's own top, unlike left and right.
		return (int) (getHeight() / 2 + contentHeight / 2);
	}

	@Override
	public int getContentLeft()
	{
		Rect bound = new Rect();
		getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
		int contentWidth = bound.width();
		// With getLeft() 100, width 80 and text width 40, this returns 120 and getContentRight
		// returns 160. getLeft() makes these parent coordinates.
		return getLeft() + getWidth() / 2 - contentWidth / 2;
	}

	@Override
	public int getContentRight()
	{
		Rect bound = new Rect();
		getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
		int contentWidth = bound.width();
		return getLeft() + getWidth() / 2 + contentWidth / 2;
	}

	@Override
	public int getContentTop()
	{
		Paint.FontMetrics metrics = getPaint().getFontMetrics();
		float contentHeight = metrics.bottom - metrics.top;
		return (int) (getHeight() / 2 - contentHeight / 2);
	}

	@Override
	public int getNormalColor()
	{
		// mNormalColor and mSelectedColor are fields inherited from SimplePagerTitleView.
		return mNormalColor;
	}

	public int getNormalTextSize()
	{
		return normalTextSize;
	}

	public int getSelectTextSize()
	{
		return selectTextSize;
	}

	@Override
	public int getSelectedColor()
	{
		return mSelectedColor;
	}

	@Override
	public void setNormalColor(int normalColor)
	{
		this.mNormalColor = normalColor;
	}

	public void setNormalTextBold(boolean normalTextBold)
	{
		this.normalTextBold = normalTextBold;
	}

	/**
	 * The size and bold setters do not restyle the view. They take effect on the next onSelected or onDeselected call.
	 */
	public void setNormalTextSize(int normalTextSize)
	{
		this.normalTextSize = normalTextSize;
	}

	public void setSelectTextBold(boolean selectTextBold)
	{
		this.selectTextBold = selectTextBold;
	}

	public void setSelectTextSize(int selectTextSize)
	{
		this.selectTextSize = selectTextSize;
	}

	@Override
	public void setSelectedColor(int selectedColor)
	{
		this.mSelectedColor = selectedColor;
	}

}
