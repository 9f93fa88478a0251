/*
 * Restyles the rolling banner's page-number text hint each time the base TextHintView initializes
 * it. It sets a background drawable, 12sp text and padding. When the parent gives it layout
 * params, it also shrinks the hint to its text and pins it to the parent's right edge with 20px
 * right and bottom margins.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;
import com.jude.rollviewpager.hintview.TextHintView;

public class HintTextView extends TextHintView
{

	public HintTextView(Context context)
	{
		super(context);
	}

	@Override
	public void initView(int pos, int count)
	{
		super.initView(pos, count);
		this.setBackgroundResource(R.drawable.shape_rect_fillblack_bordernone_c10);
		this.setTextSize(12f);
		this.setPadding(30, 5, 30, 5);
		// The cast assumes a RelativeLayout parent. The null check skips placement when no params
		// are set yet.
		RelativeLayout.LayoutParams parentParams =
				(RelativeLayout.LayoutParams) this.getLayoutParams();
		if (null != parentParams)
		{
			parentParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			parentParams.setMargins(0, 0, 20, 20);
			parentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
	}

}
