/*
 * FixedViewPager made with setScrollable(false), so its page changes only when code calls
 * setCurrentItem.
 */
package com.garrero.cys.cysapp.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager whose pages change only through setCurrentItem (tabs, buttons), never by swiping.
 */
public class NoScrollViewPager extends FixedViewPager {
    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollable(false);
    }
}
