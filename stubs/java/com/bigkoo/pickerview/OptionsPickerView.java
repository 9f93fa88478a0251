// Stand-in for Android-PickerView 3.x's OptionsPickerView (com.bigkoo.pickerview), written from
// the app's calls, not from the library maker's code: one to three linked wheels of items (the
// second and third show the lists that belong to the item chosen before them); "确定" hands the
// three chosen positions (0 for an unused wheel) to the OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private int option1;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    OptionsPickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        submitColor = builder.submitColor;
        cancelColor = builder.cancelColor;
        backgroundColor = builder.backgroundColor;
        option1 = builder.option1;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    /**
     * Each show() builds new wheels, so only the first wheel comes back at the position last
     * submitted (option1, saved in onSubmit), and the second and third start again at 0. The
     * library builds its wheel views once, in the picker itself, so all three wheels keep their
     * positions from one show to the next.
     */
    @Override
    protected View createPickerView(Context context) {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheel1 = createWheel(context, wheels);
        wheel2 = createWheel(context, wheels);
        wheel3 = createWheel(context, wheels);
        fill(wheel1, options1Items, option1);
        return wheels;
    }

    private NumberPicker createWheel(Context context, LinearLayout wheels) {
        final NumberPicker wheel = new NumberPicker(context) {
            @Override
            public void setValue(int value) {
                super.setValue(value);
                onWheelChanged(this);
            }
        };
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onWheelChanged(picker);
            }
        });
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** A change on a wheel shows the lists that belong to it on the wheels after it. */
    private void onWheelChanged(NumberPicker picker) {
        if (picker == wheel1 && wheel2 != null) {
            fill(wheel2, options2Items == null || wheel1.getValue() >= options2Items.size() ? null
                    : options2Items.get(wheel1.getValue()), 0);
        } else if (picker == wheel2 && wheel3 != null) {
            List<List<T>> cities = options3Items == null || wheel1.getValue() >= options3Items.size() ? null
                    : options3Items.get(wheel1.getValue());
            fill(wheel3, cities == null || wheel2.getValue() >= cities.size() ? null
                    : cities.get(wheel2.getValue()), 0);
        }
    }

    @Override
    protected void onSubmit() {
        option1 = wheel1.getValue();
        if (listener != null) {
            listener.onOptionsSelect(option1, wheel2.getValue(), wheel3.getValue(), null);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private Integer backgroundColor;
        private int option1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        /** The colour behind the picker. */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundColor = backgroundId;
            return this;
        }

        /** The position first chosen on the first wheel. */
        public Builder setSelectOptions(int option1) {
            this.option1 = option1;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
