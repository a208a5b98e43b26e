package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FlycoBanner library's BaseBanner: a ViewPager over the data, one page per item
 * made by onCreateItemView, with a bottom bar holding a title (set by onTitleSelect) and the
 * subclass's indicator view, if any. While auto play is on it moves to the next page every
 * interval seconds.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private long interval = 5;
    private boolean autoPlay = true;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % mDatas.size());
            postDelayed(this, interval * 1000);
        }
    };

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bottomBar = new LinearLayout(context);
        titleView = new TextView(context);
        bottomBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, barParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
                onTitleSelect(titleView, position);
            }
        });
    }

    public abstract View onCreateItemView(int position);

    public abstract View onCreateIndicator();

    public abstract void setCurrentIndicator(int position);

    public abstract void onTitleSelect(TextView title, int position);

    @SuppressWarnings("unchecked")
    public T setImageUrls(List<E> datas) {
        mDatas = datas;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setInterval(long seconds) {
        interval = seconds;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (!autoPlay) {
            removeCallbacks(scrollTask);
        }
        return (T) this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Shows the current data from its first page and starts auto play if it is on. */
    public void start() {
        if (bottomBar.getChildCount() == 1) {
            View indicator = onCreateIndicator();
            if (indicator != null) {
                bottomBar.addView(indicator);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = onCreateItemView(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentIndicator(0);
        onTitleSelect(titleView, 0);
        removeCallbacks(scrollTask);
        if (autoPlay && mDatas.size() > 1) {
            postDelayed(scrollTask, interval * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(scrollTask);
    }
}
