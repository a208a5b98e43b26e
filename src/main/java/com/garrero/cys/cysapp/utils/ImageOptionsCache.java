/*
 * Builds shared xUtils ImageOptions. initOptions fills the static roundOptions and colorOptions
 * fields, which stay null until it runs. createCircleOptions builds a fresh circular option on
 * each call.
 */
package com.garrero.cys.cysapp.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;

/**
 * 图片加载(x.image().bind)使用的ImageOptions
 */
public class ImageOptionsCache {

    /** 圆角图片 */
    public static ImageOptions roundOptions;
    /** 加载中和失败时显示底色的图片 */
    public static ImageOptions colorOptions;

    private static final ImageOptionsCache INSTANCE = new ImageOptionsCache();

    private ImageOptionsCache() {
    }

    public static ImageOptionsCache getInstance() {
        return INSTANCE;
    }

    public void initOptions() {
        // Application.onCreate calls this before x.Ext.init, so the density comes from the system.
        int radius = (int) (5 * Resources.getSystem().getDisplayMetrics().density);
        roundOptions = new ImageOptions.Builder()
                .setRadius(radius)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
        // Light gray fills the view while loading and after a failure; both options crop the image
        // to fill the view.
        colorOptions = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawable(new ColorDrawable(Color.LTGRAY))
                .setFailureDrawable(new ColorDrawable(Color.LTGRAY))
                .build();
    }

    /**
     * 圆形头像
     */
    public static ImageOptions createCircleOptions() {
        return new ImageOptions.Builder()
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }
}
