/*
 * Face-to-face consultation orders in three tabs: awaiting visit, awaiting confirmation and
 * finished. The tabs are built only in the sticky MeetCountEvent handler. It writes the counts
 * into the titles, calls setupTabs for three MeetConsultationFragment pages, then selects a tab
 * from doWhat. Without a count event the pager gets no adapter. Registration in onCreate is paired
 * with unregistering in onDestroy.
 */
package com.garrero.cys.cysapp.ui.order.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TripleIntEvents;
import com.garrero.cys.cysapp.ui.FragmentViewPagerAdapter;
import com.garrero.cys.cysapp.ui.order.fragment.MeetConsultationFragment;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：面对面咨询订单
 * <br><br>
 * doWhat 6300、6301 选中待出诊，6302 选中待确认，6303 选中已完成
 */
public class MeetConsultationActivity extends BaseActivity {

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_imgtxt)
    private ViewPager viewPager;

    private FragmentViewPagerAdapter pagerAdapter;  //tablayout适配器
    private String[] titles;                  //tablayout标题
    private ArrayList<Fragment> fragments;  // tablayout 内容数据源
    private MeetConsultationFragment firstFragment;                 //待出诊
    private MeetConsultationFragment secondFragment;                //待确认
    private MeetConsultationFragment thirdFragment;                 //已完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.meet_order_listmain_aty, false, "MeetConsultationActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        // Any sticky count event already posted is delivered on registering, so the tabs can be
        // built right here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void eventHandlingListener() {

    }


    /**
     * eventbus刷新订单状态数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEventMainThread(TripleIntEvents.MeetCountEvent event){
        // A zero count leaves the bare label: waitingCount 0, confirmCount 2 and finishedCount 5
        // give 待出诊, 待确认(2) and 已完成(5).
        titles = new String[]{event.waitingCount > 0 ? "待出诊(" + event.waitingCount + ")" : "待出诊",
                event.confirmCount > 0 ? "待确认(" + event.confirmCount + ")" : "待确认",
                event.finishedCount > 0 ? "已完成(" + event.finishedCount + ")" : "已完成"};

        initTitle("返回", "见面咨询预约", "", R.mipmap.back);
        setupTabs();

        // 6300 and 6301 select the first tab, 6302 the second and 6303 the third. Other values
        // keep the default page.
        switch (doWhat) {
            case 6300:
                viewPager.setCurrentItem(0);
                break;
            case 6301:
                viewPager.setCurrentItem(0);
                break;
            case 6302:
                viewPager.setCurrentItem(1);
                break;
            case 6303:
                viewPager.setCurrentItem(2);
                break;
        }
    }


    /**
     * 初始化标签
     */
    public void setupTabs() {
        fragments = new ArrayList<>();
        // Meet orders are service type 4; the tabs list status 1, 2 and 3 in title order.
        firstFragment = new MeetConsultationFragment();
        secondFragment = new MeetConsultationFragment();
        thirdFragment = new MeetConsultationFragment();
        firstFragment.setTypeAndStatus(4, 1);
        secondFragment.setTypeAndStatus(4, 2);
        thirdFragment.setTypeAndStatus(4, 3);

        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);

        // titles from the handler must already be set, because the adapter labels the three pages
        // with it in order.
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this finished activity.
        EventBus.getDefault().unregister(this);
    }

}
