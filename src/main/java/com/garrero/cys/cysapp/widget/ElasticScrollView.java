/*
 * Raises the overscroll limit for touch drags to 60 dp, and leaves flings and other scrolls with
 * the limit the ScrollView passes in.
 */
package com.garrero.cys.cysapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be dragged a little past either end and springs back on release.
 */
public class ElasticScrollView extends ScrollView {
    private final int maxOverScroll;

    public ElasticScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2.0 the limit is 120 px.
        maxOverScroll = (int) (60 * getResources().getDisplayMetrics().density);
        // ALWAYS also allows the drag past the ends when the content is shorter than the view.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, isTouchEvent ? maxOverScroll : maxOverScrollY, isTouchEvent);
    }
}
