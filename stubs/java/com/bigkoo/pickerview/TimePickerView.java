// Stand-in for Android-PickerView 3.x's TimePickerView (com.bigkoo.pickerview), written from the
// app's calls, not from the library maker's code: wheels for year, month, day, hour, minute and
// second (those set false in setType are not shown and keep the set date's value); "确定" hands
// the chosen moment, kept within the range dates, to the OnTimeSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar startDate;
    private final Calendar endDate;
    private final int startYear;
    private final int endYear;
    private Calendar date = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    TimePickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        type = builder.type;
        startDate = builder.startDate;
        endDate = builder.endDate;
        startYear = startDate != null ? startDate.get(Calendar.YEAR) : builder.startYear;
        endYear = endDate != null ? endDate.get(Calendar.YEAR) : builder.endYear;
        cancelColor = builder.cancelColor;
    }

    public void setDate(Calendar date) {
        this.date = (Calendar) (date == null ? Calendar.getInstance() : date).clone();
    }

    @Override
    protected View createPickerView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < FIELDS.length; i++) {
            final NumberPicker wheel = new NumberPicker(context);
            wheels[i] = wheel;
            if (i == 0) {
                wheel.setMinValue(startYear);
                wheel.setMaxValue(Math.max(startYear, endYear));
            } else {
                wheel.setMinValue(date.getActualMinimum(FIELDS[i]) + (i == 1 ? 1 : 0));
                wheel.setMaxValue(date.getActualMaximum(FIELDS[i]) + (i == 1 ? 1 : 0));
            }
            wheel.setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            if (i < 2) {
                wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        updateDays();
                    }
                });
            }
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            int visibility = type == null || type[i] ? View.VISIBLE : View.GONE;
            wheel.setVisibility(visibility);
            label.setVisibility(visibility);
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(label);
        }
        return row;
    }

    /** The day wheel runs to the last day of the chosen month. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit() {
        Calendar chosen = (Calendar) date.clone();
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (type == null || type[i]) {
                chosen.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            } else if (i == 2) {
                chosen.set(FIELDS[i], Math.min(date.get(FIELDS[i]), chosen.getActualMaximum(FIELDS[i])));
            }
        }
        // Only the year wheel is bounded by the range here. The month, day and time wheels still
        // offer every value, and a choice outside the range becomes a copy of that end of the
        // range on submit. For example, with a start on day 15 of month 3, picking day 1 of month
        // 1 in the same year gives back the start itself, its time of day included. The library
        // instead narrows the month and day wheels at the ends of the range.
        if (startDate != null && chosen.before(startDate)) {
            chosen = (Calendar) startDate.clone();
        }
        if (endDate != null && chosen.after(endDate)) {
            chosen = (Calendar) endDate.clone();
        }
        date = chosen;
        if (listener != null) {
            listener.onTimeSelect(chosen.getTime(), null);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type;
        private Calendar startDate;
        private Calendar endDate;
        private int startYear = 1900;
        private int endYear = 2100;
        private int cancelColor = 0xFF057DFF;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** The earliest and latest moment that can be chosen; null leaves that end open. */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
