// Stand-in for RollViewPager's TextHintView (com.jude.rollviewpager.hintview), written from the
// app's calls, not from the library maker's code: shows "current/total", e.g. "2/5" (nothing
// while there are no pages).
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jude.rollviewpager.HintView;

public class TextHintView extends TextView implements HintView {
    private int length;

    public TextHintView(Context context) {
        super(context);
    }

    @Override
    public void initView(int length, int gravity) {
        this.length = length;
        setTextColor(Color.WHITE);
        setGravity(gravity);
        setCurrent(0);
    }

    @Override
    public void setCurrent(int current) {
        setText(length == 0 ? "" : (current + 1) + "/" + length);
    }
}
