package com.jauker.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the BadgeView library: a small text badge laid over a target view (the target is
 * put in a FrameLayout with the badge when its parent is no FrameLayout). A count of 0 hides it.
 */
public class BadgeView extends TextView {

    /**
     * This stub gives the badge no default look or placement, so it sits at the frame's top left
     * with no background until setBackground is called. The library's badge starts as white text
     * on a red rounded background at the target's top right.
     */
    public BadgeView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipRadius,
                getResources().getDisplayMetrics()));
        shape.setColor(badgeColor);
        setBackground(shape);
    }

    public void setTargetView(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this);
        parent.addView(frame, index, params);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
