/*
 * Image carousel built on the FlycoBanner BaseBanner, whose data items are image URL strings. For
 * each position the base class asks onCreateItemView for a page. That method inflates a layout,
 * loads the URL into its ImageView with the xUtils image loader and forwards taps to an optional
 * click listener. No indicator is drawn, and the title text for each position is handed to an
 * optional title listener.
 */
package com.garrero.cys.cysapp.ui.myclinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;

import org.xutils.x;

/**
 * description：图片轮播
 */

public class MyClinicImageBanner extends BaseBanner<String, MyClinicImageBanner> {

    private OnBannerClickListener clickListener;
    private OnBannerTitleListener titleListener;

    public MyClinicImageBanner(Context context) {
        this(context, null, 0);
    }

    public MyClinicImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyClinicImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(final int position) {
        View inflate = View.inflate(mContext, R.layout.adapter_clinic_image, null);
        final ImageView iv = (ImageView) inflate.findViewById(R.id.iv);

        String imgUrl = mDatas.get(position);
        x.image().bind(iv, imgUrl, ImageOptionsCache.colorOptions);
        // position is final, so the click handler reports the same data index the image was loaded
        // from.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the image do nothing.
                if (clickListener != null) {
                    clickListener.onBannerClick(position);
                }
            }
        });

        return inflate;
    }

    @Override
    public void setCurrentIndicator(int position) {

    }

    @Override
    public View onCreateIndicator() {
        // Returning null gives the banner no indicator view, and setCurrentIndicator above is left
        // empty to match.
        return null;
    }

    @Override
    public void onTitleSelect(TextView title, int position) {
        // Without a title listener, the title view is left unchanged for every position.
        if (titleListener != null) {
            titleListener.setBannerText(title, position);
        }
    }

    public void setOnBannerClickLisetener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnBannerTitleLisetener(OnBannerTitleListener listener) {
        this.titleListener = listener;
    }

    public interface OnBannerClickListener {
        /**
         * 点击回调
         *
         * @param position 轮播序号
         */
        void onBannerClick(int position);
    }

    public interface OnBannerTitleListener {
        /**
         * 标题点击
         *
         * @param title    标题
         * @param position 位置
         */
        void setBannerText(TextView title, int position);
    }

}
