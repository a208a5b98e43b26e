package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * Stand-in for the RongCloud IMKit ProviderContainerView: holds the view of the provider that
 * draws a row's content, and makes a new one only when the provider's class changes.
 */
public class ProviderContainerView extends FrameLayout {
    private Class<?> shown;

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View inflate(IContainerItemProvider provider) {
        if (getChildCount() == 0 || provider.getClass() != shown) {
            removeAllViews();
            addView(provider.newView(getContext(), this));
            shown = provider.getClass();
        }
        return getChildAt(0);
    }
}
