package com.sylanex.app.mall.components.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.CommonUtils;
import com.journeyapps.barcodescanner.ViewfinderView;

public class MyViewFinderView extends ViewfinderView
{
	protected int cornerSize = 15;
	protected int textColor = 0;
	protected int cornerImageRes;
	protected int scanLineImageRes;
	/**
	 * Keeps the scan line's current position between draws. It is created on the first draw that
	 * has a frame.
	 */
	protected Rect scanLineRect;

	private Bitmap cornerBitmap;
	private Bitmap scanLineBitmap;
	/**
	 * A copy of the base frame widened by 1px on the right and bottom. It is built on the first
	 * draw with a frame and reused after that.
	 */
	private Rect framingRect;
	private String hintText = "";

	@SuppressLint("WrongViewCast")
	public MyViewFinderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MyViewFinderView, 0, 0);
		cornerImageRes = typedArray.getResourceId(R.styleable.MyViewFinderView_mvf_cornerImage, -1);
		scanLineImageRes = typedArray.getResourceId(R.styleable.MyViewFinderView_mvf_scanLineImage, -1);
		hintText = typedArray.getString(R.styleable.MyViewFinderView_mvf_hintText);
		typedArray.recycle();
		cornerBitmap = BitmapFactory.decodeResource(getResources(), cornerImageRes);
		scanLineBitmap = BitmapFactory.decodeResource(getResources(), scanLineImageRes);
		textColor = getResources().getColor(R.color.white_FFFEFE);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		// Until the base class has a framing rectangle, nothing custom is drawn and no redraw is
		// posted.
		if (super.framingRect == null)
		{
			scannerAlpha = 0;
			return;
		}
		if (null == framingRect)
		{
			framingRect = new Rect(super.framingRect.left, super.framingRect.top, super.framingRect.right + 1, super.framingRect.bottom + 1);
		}
		if (null != cornerBitmap)
		{
			paint.setAlpha(255);
			canvas.drawBitmap(cornerBitmap, null, framingRect, paint);
		}
		if (null != scanLineBitmap)
		{
			// The line is inset 15dp from the frame's left, right and top.
			int innerPadding = (int) CommonUtils.dpToPx(getContext(), 15);
			if (null == scanLineRect)
			{
				scanLineRect = new Rect(super.framingRect.left + innerPadding, super.framingRect.top + innerPadding, super.framingRect.right
						- innerPadding, super.framingRect.top + innerPadding + scanLineBitmap.getHeight());
			}
			canvas.drawBitmap(scanLineBitmap, null, scanLineRect, paint);
			// Moves the scan line down and wraps it back to the top
			scanLineRect.top += 5;
			scanLineRect.bottom += 5;
			// With frame top 100, bottom 500 and a 30px inset, the line starts with its top at
			// 130. It jumps back there once its top passes 470.
			if (scanLineRect.top > super.framingRect.bottom - innerPadding)
			{
				scanLineRect.top = super.framingRect.top + innerPadding;
				scanLineRect.bottom = super.framingRect.top + innerPadding + scanLineBitmap.getHeight();
			}
		}
		if (!TextUtils.isEmpty(hintText))
		{
			paint.setColor(textColor);
			paint.setTextSize(CommonUtils.dpToPx(getContext(), 15));
			float width = paint.measureText(hintText);
			// Centers the text horizontally on the frame. y is the text baseline, 20dp below the
			// frame's bottom edge.
			float x = framingRect.centerX() - width / 2;
			float y = framingRect.bottom + CommonUtils.dpToPx(getContext(), 20);
			canvas.drawText(hintText, x, y, paint);
		}
		// Only the frame's area is invalidated, 80 ms from now.
		postInvalidateDelayed(80, super.framingRect.left, super.framingRect.top, super.framingRect.right, super.framingRect.bottom);
		scannerAlpha = 0;
	}
}
