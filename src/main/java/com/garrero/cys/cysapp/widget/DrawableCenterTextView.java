/*
 * Shifts the whole canvas so that the start-aligned text, together with its left drawable, sits
 * centered across the view's width.
 */
package com.garrero.cys.cysapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that centers its left drawable together with the text.
 */
public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float bodyWidth = getPaint().measureText(getText().toString())
                + (left == null ? 0 : left.getIntrinsicWidth() + getCompoundDrawablePadding());
        // Example: width 200, text 80, drawable 24 and padding 8 give a body of 112 and a shift of
        // 44 minus the left padding. Only one line of text is measured.
        canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
        super.onDraw(canvas);
    }
}
