/*
 * A quantity stepper with a minus button, a number text and a plus button. A button click reads
 * the number back from the text, steps it by one and clamps it. It then writes the result back,
 * updates both button icons and reports to the listener. Clicking the number only reports the
 * current value and the maximum. The text itself holds the state.
 */
package com.sylanex.app.mall.components.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylanex.app.mall.R;

public class QuantityView extends RelativeLayout
{

	TextView quantityText;
	FrameLayout addButton;
	FrameLayout minusButton;
	ImageView minusIcon;
	ImageView addIcon;

	/**
	 * A value of 0 or less means no upper limit in both changeQuantity and updateIcons.
	 */
	private int maxNumber;
	private int minNumber;

	private QuantityChangeListener quantityChangeListener;

	public QuantityView(Context context)
	{
		super(context);
	}

	public QuantityView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context, attrs);
	}

	public QuantityView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews(context, attrs);
	}

	/**
	 * Only the constructors that take an AttributeSet inflate the layout and wire the clicks.
	 */
	private void initViews(Context context, AttributeSet attrs)
	{
		View root = View.inflate(context, R.layout.view_quantity, this);
		quantityText = root.findViewById(R.id.textview_quantity);
		addButton = root.findViewById(R.id.layout_add);
		minusButton = root.findViewById(R.id.layout_minus);
		addIcon = root.findViewById(R.id.imageview_add);
		minusIcon = root.findViewById(R.id.imageview_minus);

		addButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				changeQuantity(addButton);
			}
		});

		minusButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				changeQuantity(minusButton);
			}
		});

		quantityText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (null != quantityChangeListener)
				{
					quantityChangeListener.onQuantityTextClicked(getQuantity(), maxNumber);
				}
			}
		});
	}

	void updateIcons(int number)
	{
		// The minus icon switches once the number is above 1, since 1 is the floor.
		minusIcon.setImageResource(number > 1 ? R.mipmap.btn_shopping_minus
				: R.mipmap.btn_amount_reduce);
		if (maxNumber > 0)
		{
			// When the number is above the maximum, the add icon is left as it was.
			if (number >= maxNumber)
			{
				if (number == maxNumber)
				{
					addIcon.setImageResource(R.mipmap.btn_amount_add);
				}
			}
			else
			{
				addIcon.setImageResource(R.mipmap.btn_shopping_plus);
			}
		}
		else
		{
			addIcon.setImageResource(R.mipmap.btn_amount_add);
		}
	}

	void changeQuantity(FrameLayout view)
	{
		// Falls back to 1 when the text is not a valid integer.
		int number = 1;
		try
		{
			number = Integer.parseInt(quantityText.getText().toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (view.equals(addButton))
		{
			number++;
		}
		else
		{
			number--;
		}

		// Clamping order is floor 1, then the minimum, then the maximum, so a maximum below the
		// minimum wins.
		number = number <= 0 ? 1 : number;

		if (number < minNumber)
		{
			number = minNumber;
		}

		// With max 5 and text 5, plus gives 6: onMaxExceeded receives 6, then the number becomes 5
		// and onQuantityChanged receives 5.
		if (maxNumber > 0 && number > maxNumber)
		{
			if (null != quantityChangeListener)
			{
				quantityChangeListener.onMaxExceeded(this, number);
			}
			number = maxNumber;
		}

		updateIcons(number);

		quantityText.setText("" + number);

		// This fires even when clamping leaves the value unchanged. For example, minus at 1 gives
		// 0, then 1, then onQuantityChanged(1).
		if (null != quantityChangeListener)
		{
			quantityChangeListener.onQuantityChanged(this, number);
		}
	}

	public int getQuantity()
	{
		// Returns 1 when the text does not parse as an integer.
		int number = 1;
		try
		{
			number = Integer.parseInt(quantityText.getText().toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return number;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		quantityText.setEnabled(enabled);
		addButton.setEnabled(enabled);
		minusButton.setEnabled(enabled);
	}

	public void setMaxNumber(int maxNumber)
	{
		this.maxNumber = maxNumber;
	}

	public void setMinNumber(int minNumber)
	{
		this.minNumber = minNumber;
	}

	public void setOnQuantityChangeListener(QuantityChangeListener quantityChangeListener)
	{
		this.quantityChangeListener = quantityChangeListener;
	}

	/**
	 * Only floors the value at 1. It neither applies the min or max limits nor notifies the
	 * listener.
	 */
	public void setQuantity(int number)
	{
		number = number < 1 ? 1 : number;
		quantityText.setText("" + number);
		updateIcons(number);
	}

	public interface QuantityChangeListener
	{

		void onQuantityTextClicked(int number, int maxNumber);

		void onQuantityChanged(View quantityView, int number);

		void onMaxExceeded(View quantityView, int number);

	}

}
