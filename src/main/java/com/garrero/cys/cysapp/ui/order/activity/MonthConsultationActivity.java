/*
 * Monthly consultation orders in two tabs, ongoing and finished, each a ConsultationFragment of
 * type 2 with status 1 or 2. The sticky MonthCountEvent handler builds the tabs with counts in
 * their titles. setupPushTab builds them with plain titles when the push extra is 10006 or no
 * count event has set titles. Both paths choose the starting tab from doWhat, and pressing back
 * after a push launch opens the main screen first.
 */
package com.garrero.cys.cysapp.ui.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TripleIntEvents;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.FragmentViewPagerAdapter;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：包月咨询订单
 * doWhat 6202、6300 选中进行中，6203 选中已完成
 *
 */
public class MonthConsultationActivity extends BaseActivity{

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_imgtxt)
    private ViewPager viewPager;

    private FragmentViewPagerAdapter pagerAdapter;  //tablayout适配器
    private String[] titles;                  //tablayout标题
    private ArrayList<Fragment> fragments;  // tablayout 内容数据源
    private ConsultationFragment firstFragment;                 //进行中
    private ConsultationFragment secondFragment;                //已完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.meet_order_listmain_aty, false, "MeetConsultationActivity");
        setTranslucentStatus(R.color.colorNotityBar,true);
        // Registering first lets a stored sticky count event set titles before the check below.
        EventBus.getDefault().register(this);

        //百度推送进入时直接初始化标签
        // Also when no count event built the tabs (e.g. a push tapped while the app runs).
        if(intent.getIntExtra("baidupush",-1)==10006 || titles == null){
            setupPushTab();
        }
    }


    @Override
    public void eventHandlingListener() {

    }

    /**
     * eventbus刷新订单状态数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEventMainThread(TripleIntEvents.MonthCountEvent event){
        // Counts show only when above zero: ongoingCount 4 and finishedCount 0 give 进行中(4) and
        // 已完成.
        titles = new String[]{event.ongoingCount > 0 ? "进行中(" + event.ongoingCount + ")" : "进行中", event.finishedCount > 0 ? "已完成(" + event.finishedCount + ")" : "已完成"};

        initTitle("", "包月咨询", "", R.mipmap.back);
        // Type 2 matches the monthly mapping used by ConsultationAty.
        setupTabs(2);

        // 6202 and 6300 open the first tab and 6203 the second. Other values keep the default
        // page.
        switch (doWhat) {
            case 6202:
                viewPager.setCurrentItem(0);
                break;
            case 6203:
                viewPager.setCurrentItem(1);
                break;
            case 6300:
                viewPager.setCurrentItem(0);
                break;
        }
    }


    /**
     * 推送进入时初始化标签，并按doWhat选中tab页
     */
    private void setupPushTab() {
        // Same tabs and selection as the event handler, only without counts in the titles.
        titles = new String[]{"进行中", "已完成"};
        initTitle("", "包月咨询", "", R.mipmap.back);
        setupTabs(2);
        switch (doWhat) {
            case 6202:
                viewPager.setCurrentItem(0);
                break;
            case 6203:
                viewPager.setCurrentItem(1);
                break;
            case 6300:
                viewPager.setCurrentItem(0);
                break;
        }
    }


    /**
     * 初始化标签
     */
    public void setupTabs(int tabType){
        // Every call creates a fresh list, fragments and adapter, so a push launch followed by a
        // count event replaces the first set of pages.
        fragments = new ArrayList<>();
        firstFragment = new ConsultationFragment();
        secondFragment = new ConsultationFragment();

        firstFragment.setTypeAndStatus(tabType,1);
        secondFragment.setTypeAndStatus(tabType,2);

        fragments.add(firstFragment);
        fragments.add(secondFragment);

        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onBackPressed() {
        // Only a push launch, marked by the extra 10006, starts the main screen before the default
        // handling finishes this one.
        if(intent.getIntExtra("baidupush",-1)==10006){
            startActivity(new Intent(this, MainFragmentActivity.class));
        }
        super.onBackPressed();
    }

}
