/*
 * Builds an advertisement card inside a FrameLayout from attributes read in XML: an image sized to
 * a share of the screen width, a delete icon pushed right by another share, and a background
 * colour. Every constructor leads into init, which inflates the card, loads a picture through the
 * shared ImageLoader and wires three click targets to one OnAdClickListener. Each click handler
 * reads the listener field at click time, so the listener can be set at any point after
 * construction. setImageView_Url replaces the picture later.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.Transformation;
import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.CommonUtils;
import com.sylanex.app.mall.utils.ImageLoader;
import com.sylanex.app.mall.utils.ImageLoaderProvider;

public class AdView extends FrameLayout {
	private float widthRatio;
	private float marginRatio;
	private int backgroundColor;
	ImageLoader imageLoader;
	ImageView contentImage;
	private OnAdClickListener clickListener;
	String imageUrl;
	
	public AdView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}
	
	public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public AdView(Context context) {
		super(context);
		init(context, null);
	}
	
	void init(Context context, AttributeSet attrs) {
		imageLoader = ImageLoaderProvider.getInstance(context);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdView);
		// When an attribute is missing, or attrs is null, the defaults apply: 0.8 of the screen
		// for the image, 0.3 for the delete margin and a transparent background.
		widthRatio = a.getFloat(R.styleable.AdView_ad_widthRatio, 0.8f);
		backgroundColor = a.getColor(R.styleable.AdView_ad_backgroundColor, Color.TRANSPARENT);
		marginRatio = a.getFloat(R.styleable.AdView_ad_marginRatio, 0.3f);
		a.recycle();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.view_advertisement, null);
		
		ImageView delete = (ImageView) root.findViewById(R.id.imageview_delete);
		contentImage = (ImageView) root.findViewById(R.id.imageview_content);
		LinearLayout rootLayout = (LinearLayout) root.findViewById(R.id.layout_root);
		// Worked example on a 1080 px wide screen: the image becomes (int)(1080 * 0.8) = 864 px
		// wide and the delete icon gets a left margin of (int)(1080 * 0.3) = 324 px.
		contentImage.getLayoutParams().width = (int) (CommonUtils.getScreenWidth(context) * widthRatio);
		rootLayout.setBackgroundColor(backgroundColor);
		LinearLayout.LayoutParams deleteLayoutParams = (LinearLayout.LayoutParams) delete.getLayoutParams();
		deleteLayoutParams.leftMargin = (int) (CommonUtils.getScreenWidth(context) * marginRatio);
		delete.setLayoutParams(deleteLayoutParams);
		
		// A non-empty imageUrl is loaded through the loader; otherwise the bundled loading picture
		// stays until setImageView_Url supplies an address.
		if (!TextUtils.isEmpty(imageUrl)) {
			imageLoader.loadImage(contentImage, imageUrl, -1, new Transformation[0]);
		}
		else {
			imageLoader.loadResourceImage(contentImage, R.mipmap.pic_loading1, -1, new Transformation[0]);
		}
		
		
		// The image and the delete icon have click listeners of their own, so taps on them are
		// consumed there and this handler fires only for the rest of the card.
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onLayoutClick(v);
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onDeleteClick(v);
			}
		});
		
		contentImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null)
					clickListener.onContentClick(v);
			}
		});
		addView(root);
	}
	
	public void setImageUrlOnClickListener(OnAdClickListener listener) {
		clickListener = listener;
	}
	
	public interface OnAdClickListener {
		void onLayoutClick(View view);
		void onDeleteClick(View view);
		void onContentClick(View view);
	}
	
	
	/**
	 * Loads straight into the content image with no empty check, and leaves the imageUrl field
	 * unchanged.
	 */
	public void setImageView_Url(String url){
		imageLoader.loadImage(contentImage, url, -1, new Transformation[0]);
	}
}
