/*
 * ScrollView that never intercepts touches, so children keep every gesture they start; it scrolls
 * only from events that reach its own onTouchEvent, or from code.
 */
package com.garrero.cys.cysapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that never takes a touch away from its children; it scrolls on touches no child
 * handles, and through scrollTo/fullScroll.
 */
public class NoInterceptTouchScrollView extends ScrollView {
    public NoInterceptTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A drag begun on a child that takes touches is never turned into a scroll.
        return false;
    }
}
