// Stand-in for Android-PickerView 3.x's BasePickerView (com.bigkoo.pickerview.view), written from
// the app's calls, not from the library maker's code: show() opens a dialog at the bottom of the
// screen with a "取消" button (tag "cancel"), a "确定" button (tag "submit") and the subclass's
// wheels (NumberPickers); "确定" hands the choice to the subclass, either button closes it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class BasePickerView {
    protected final Context context;
    protected int submitColor = 0xFF057DFF;
    protected int cancelColor = 0xFF057DFF;
    protected Integer backgroundColor;
    private Dialog dialog;

    protected BasePickerView(Context context) {
        this.context = context;
    }

    /** The wheels, built anew for each show(). */
    protected abstract View createPickerView(Context context);

    /** Called with the wheels' values when "确定" is pressed. */
    protected abstract void onSubmit();

    public void show() {
        dismiss();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton("取消", "cancel", cancelColor);
        TextView submit = createButton("确定", "submit", submitColor);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        cancel.setGravity(Gravity.START);
        submit.setGravity(Gravity.END);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
                dismiss();
            }
        });
        root.addView(bar);
        root.addView(createPickerView(context));
        dialog = new Dialog(context);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            if (backgroundColor != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private TextView createButton(String text, String tag, int color) {
        TextView button = new TextView(context);
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density + 0.5f);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTag(tag);
        button.setTextColor(color);
        return button;
    }

    /** Shows items (by toString()) on a wheel, keeps value within them; no items hide it. */
    protected static void fill(NumberPicker picker, java.util.List<?> items, int value) {
        int count = items == null ? 0 : items.size();
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                texts[i] = String.valueOf(items.get(i));
            }
            picker.setDisplayedValues(texts);
        }
        picker.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        picker.setValue(Math.max(0, Math.min(value, count - 1)));
    }
}
