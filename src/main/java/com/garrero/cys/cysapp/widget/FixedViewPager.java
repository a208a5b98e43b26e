/*
 * Wraps both of ViewPager's touch entry points in the same guard: a scrollable flag checked first,
 * then a catch for IllegalArgumentException. In either case the event is reported as not handled.
 */
package com.garrero.cys.cysapp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable pages: a pinch in a PhotoView page can make ViewPager's own touch
 * handling throw "pointerIndex out of range"; such a touch is dropped instead. Swiping between
 * pages can be switched off with setScrollable(false).
 */
public class FixedViewPager extends ViewPager {
    private boolean scrollable = true;

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not scrollable the pager never intercepts, so child views get every touch and no
        // swipe starts.
        if (!scrollable) return false;
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) return false;
        // Only IllegalArgumentException is caught; other exceptions still propagate.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
