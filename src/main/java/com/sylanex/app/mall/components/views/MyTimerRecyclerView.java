/*
 * A RelativeLayout that holds a horizontal, snapping RecyclerView carousel with a row of dot hints
 * along its bottom, and advances the carousel on a timer. The constructors read styled attributes,
 * and most setters store a value and call refreshViews. refreshViews rebuilds the dots, creates
 * the list once, attaches the adapter and makes sure the timer handler exists. The timer is a
 * single Handler message with what 0: each delivery scrolls one item on and posts the next.
 * Touching or detaching removes the pending message, and releasing or reattaching posts it again.
 * Scroll callbacks keep the highlighted dot on the first fully visible item.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sylanex.app.mall.R;
import com.sylanex.app.mall.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTimerRecyclerView extends RelativeLayout
{
	/**
	 * This is compared with View.VISIBLE in updateHints, so only that exact value builds and shows
	 * the dot row.
	 */
	private int hintVisibility = VISIBLE;

	private int hintDefaultColor = 0;

	private int hintCurrentColor = 0;

	/**
	 * Delay between steps in milliseconds. A value of 0 or less stops scheduleAutoPlay from
	 * posting anything.
	 */
	private int autoPlayDuration = 0;

	private float viewPagerWidthRate = 1;

	private RecyclerView recyclerView;

	private LinearLayout hintLayout;

	/**
	 * True from a down or move until an up or cancel. scheduleAutoPlay checks it, so a step that
	 * fires mid-drag does not queue another.
	 */
	private boolean touching = false;

	private GradientDrawable selectedHintDrawable;

	private GradientDrawable normalHintDrawable;

	private Handler autoPlayHandler;

	private RecyclerView.Adapter adapter;

	/**
	 * One ImageView per adapter item, with list index equal to item position. It is filled only
	 * when there are at least two items.
	 */
	private List<ImageView> hintViews;

	private Context context;

	/**
	 * This constructor reads no attributes and does not call refreshViews, so nothing is built
	 * until a setter such as setAdapter runs.
	 */
	public MyTimerRecyclerView(Context context)
	{
		super(context);
		this.context = context;
	}

	public MyTimerRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initAttributes(context, attrs, 0);
	}

	public MyTimerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		initAttributes(context, attrs, defStyleAttr);
	}

	public MyTimerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes)
	{
		super(context, attrs, defStyleAttr);
		this.context = context;
		initAttributes(context, attrs, defStyleAttr);
	}

	/**
	 * Each call removes and re-adds the hint row. After the first refresh the row is therefore the
	 * last child and draws above the list.
	 */
	private void refreshViews()
	{
		updateHints();
		initRecyclerView();
		if (null != adapter)
		{
			recyclerView.setAdapter(adapter);
		}
		startAutoPlay();
	}

	private void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				R.styleable.MyTimerRecyclerView, defStyleAttr, 0);
		// When the attribute is absent, the value is 1, not View.VISIBLE.
		hintVisibility = typedArray.getInt(R.styleable.MyTimerRecyclerView_mtr_hintVisibility, 1);
		hintDefaultColor = typedArray.getColor(R.styleable.MyTimerRecyclerView_mtr_hintDefaultColor,
				context.getResources().getColor(R.color.black_000000));
		hintCurrentColor = typedArray.getColor(R.styleable.MyTimerRecyclerView_mtr_hintCurrentColor,
				context.getResources().getColor(R.color.white_FFFFFFFF));
		// Read as milliseconds, with 5000 when the attribute is absent.
		autoPlayDuration = typedArray.getInt(R.styleable.MyTimerRecyclerView_mtr_autoPlayDuration, 5000);
		typedArray.recycle();
		refreshViews();
	}

	private GradientDrawable createHintDrawable(int color)
	{
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setColor(color);
		// Each dot is an 8dp square with a corner radius of half its side, which makes a circle.
		// At density 2 that is 16px with radius 8.
		int size = (int) CommonUtils.dpToPx(context, 8);
		gradientDrawable.setCornerRadius(size / 2);
		gradientDrawable.setSize(size, size);
		return gradientDrawable;
	}

	private void updateHints()
	{
		// The old row is detached before re-adding, because ViewGroup.addView throws for a child
		// that still has a parent.
		if (null != hintLayout)
		{
			hintLayout.removeAllViews();
			removeView(hintLayout);
		}
		if (hintVisibility == VISIBLE)
		{
			if (null == hintLayout)
			{
				createHintLayout();
			}
			addView(hintLayout);
			normalHintDrawable = createHintDrawable(hintDefaultColor);
			selectedHintDrawable = createHintDrawable(hintCurrentColor);
			if (null != adapter)
			{
				int count = adapter.getItemCount();
				// A single item gets no dots. hintViews then keeps whatever it held before.
				if (count > 1)
				{
					if (null == hintViews)
					{
						hintViews = new ArrayList<ImageView>();
					}
					else
					{
						hintViews.clear();
					}
					// Each dot slot is 4 × 3dp = 12dp square, with 3dp padding on each side. At
					// density 2 that is a 24px slot with 6px side padding.
					int padding = (int) CommonUtils.dpToPx(context, 3);
					for (int i = 0; i < count; i++)
					{
						ImageView img = new ImageView(context);
						img.setPadding(padding, 0, padding, 0);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								4 * padding, 4 * padding);
						// The first dot starts selected because a freshly set adapter shows
						// position 0.
						img.setImageDrawable(i == 0 ? selectedHintDrawable : normalHintDrawable);
						hintViews.add(img);
						hintLayout.addView(img, params);
					}
				}
			}
		}
	}

	private void startAutoPlay()
	{
		// The handler is created once, and only this first time posts the initial step. Later
		// refreshes reuse it without adding messages.
		if (null == autoPlayHandler)
		{
			// Moves to the next item and schedules the following step
			autoPlayHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if (null != adapter)
					{
						if (adapter.getItemCount() >= 2)
						{
							int currentPosition = getCurrentPosition();
							if (autoPlayDuration > 0)
							{
								// The target wraps: with 4 items and current position 3, it
								// scrolls to (3 + 1) % 4 = 0. If no item is fully visible, the
								// position is -1, which also maps to 0.
								recyclerView.smoothScrollToPosition((currentPosition + 1) % adapter.getItemCount());
							}
							// Rescheduling happens only while there are at least two items. If the
							// count drops below two, the loop stops until a touch release or
							// reattach posts again.
							scheduleAutoPlay();
						}
					}
				}
			};
			scheduleAutoPlay();
		}
	}

	private void createHintLayout()
	{
		if (null == hintLayout)
		{
			hintLayout = new LinearLayout(context);
			hintLayout.setGravity(Gravity.CENTER);
			hintLayout.setOrientation(LinearLayout.HORIZONTAL);
			hintLayout.setPadding(0, 0, 0, 0);
			// LayoutParams here is the inherited RelativeLayout.LayoutParams, so the
			// bottom-alignment rule applies inside this container.
			LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(ALIGN_PARENT_BOTTOM);
			hintLayout.setLayoutParams(layoutParams);
		}
	}

	private void initRecyclerView()
	{
		if (null == recyclerView)
		{
			recyclerView = new RecyclerView(context);
			LayoutParams layoutParams = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			recyclerView.setLayoutParams(layoutParams);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context,
					LinearLayoutManager.HORIZONTAL, false);
			recyclerView.setLayoutManager(layoutManager);
			// LinearSnapHelper settles the list on the item nearest the center after a fling, so
			// one item ends fully visible for getCurrentPosition.
			LinearSnapHelper snapHelper = new LinearSnapHelper();
			snapHelper.attachToRecyclerView(recyclerView);
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					super.onScrolled(recyclerView, dx, dy);
					// Runs on every scroll frame, so the highlighted dot follows the drag as each
					// item becomes fully visible.
					updateHintSelection(getCurrentPosition());
				}
			});
			// Pauses auto play while the user is touching the list
			recyclerView.setOnTouchListener(new OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_MOVE:
							// This is called on the container, which passes it to its ancestors so
							// they do not take over the horizontal drag.
							requestDisallowInterceptTouchEvent(true);
							touching = true;
							if (null != autoPlayHandler)
							{
								// Removing the pending message pauses auto play for the length of
								// the touch.
								autoPlayHandler.removeMessages(0);
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							requestDisallowInterceptTouchEvent(false);
							touching = false;
							// Up and cancel fall through to the default break. The next step is
							// timed from the release.
							scheduleAutoPlay();
						default:
							break;
					}
					// Returning false leaves the event for RecyclerView, so scrolling and flinging
					// still work.
					return false;
				}
			});
			addView(recyclerView);
		}
	}

	private void scheduleAutoPlay()
	{
		if (!touching && autoPlayDuration > 0)
		{
			autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayDuration);
		}
	}

	private int getCurrentPosition()
	{
		if (null != recyclerView && null != adapter)
		{
			LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();
			if (null == layoutManager)
			{
				return 0;
			}
			else
			{
				// Returns RecyclerView.NO_POSITION (-1) while no item is fully visible, for
				// example mid-scroll.
				return layoutManager.findFirstCompletelyVisibleItemPosition();
			}
		}
		return 0;
	}

	public RecyclerView.Adapter getAdapter()
	{
		return adapter;
	}

	public void setAdapter(RecyclerView.Adapter adapter)
	{
		this.adapter = adapter;
		refreshViews();
	}

	public void setAutoPlayDuration(int autoPlayDuration)
	{
		// Only stores the value. A change from 0 to a positive value starts nothing by itself; the
		// next post comes from a touch release or reattach.
		this.autoPlayDuration = autoPlayDuration;
	}

	public void setHintCurrentColor(int hintCurrentColor)
	{
		this.hintCurrentColor = hintCurrentColor;
		refreshViews();
	}

	public void setHintDefaultColor(int hintDefaultColor)
	{
		this.hintDefaultColor = hintDefaultColor;
		refreshViews();
	}

	public void setHintVisible(int hintVisibility)
	{
		this.hintVisibility = hintVisibility;
		refreshViews();
	}

	public float getViewPagerWidthRate()
	{
		return viewPagerWidthRate;
	}

	public void setViewPagerWidthRate(float viewPagerWidthRate)
	{
		// Negative rates are replaced by 1. Zero is kept as given.
		if (viewPagerWidthRate < 0)
		{
			viewPagerWidthRate = 1;
		}
		this.viewPagerWidthRate = viewPagerWidthRate;
		refreshViews();
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (null != autoPlayHandler)
		{
			// Clearing before posting keeps a single pending step if the view is reattached while
			// a message is still queued.
			autoPlayHandler.removeMessages(0);
			scheduleAutoPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (null != autoPlayHandler)
		{
			autoPlayHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}

	public void updateHintSelection(int position)
	{
		if (null != hintViews)
		{
			// A position outside the list, such as -1, leaves every dot in the normal color.
			for (int i = 0; i < hintViews.size(); i++)
			{
				hintViews.get(i).setImageDrawable(
						i == position ? selectedHintDrawable : normalHintDrawable);
			}
		}
	}

}
