/*
 * A plain indeterminate ProgressBar, not the library's custom-drawn View.
 */
package com.victor.loading.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Stand-in for the RotateLoading library's view: a spinning wheel shown from start() until stop();
 * it keeps its place in the layout while stopped.
 */
public class RotateLoading extends ProgressBar {

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setVisibility(View.INVISIBLE);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setVisibility(View.INVISIBLE);
    }
}
