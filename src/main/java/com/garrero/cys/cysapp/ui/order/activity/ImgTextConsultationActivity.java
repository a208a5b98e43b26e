/*
 * Image-text consultation orders split into two tabs, awaiting reply and replied, each a
 * ConsultationFragment of type 0. The tabs are built in one of two ways. The sticky
 * ImgTextCountEvent handler builds them with counts in the titles. setupPushTab builds them with
 * plain titles when the screen came from a push or no count event has set titles. Both paths then
 * pick the starting tab from doWhat, and onBackPressed opens the main screen first when the launch
 * came from a push.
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
 * description：图文咨询订单
 *  <br><br>
 *     doWhat 6100、6101 选中待回复，6102 选中已回复
 */
public class ImgTextConsultationActivity extends BaseActivity{

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_imgtxt)
    private ViewPager viewPager;

    private FragmentViewPagerAdapter pagerAdapter;  //tablayout适配器
    private String[] titles;                  //tablayout标题
    private ArrayList<Fragment> fragments;  // tablayout 内容数据源
    private ConsultationFragment firstFragment;                 //待回复
    private ConsultationFragment secondFragment;                //已回复
    private ConsultationFragment thirdFragment;                 //已取消

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.imgtext_order_listmain_aty, false, "PhoneConsultationActivity");
        setTranslucentStatus(R.color.colorNotityBar,true);
        // Registering delivers any stored sticky count event, which fills titles, so this must
        // come before the null check below.
        EventBus.getDefault().register(this);

        //百度推送进入时直接初始化标签
        // Also when no count event built the tabs (e.g. a push tapped while the app runs).
        if(intent.getIntExtra("baidupush",-1)==10004 || titles == null){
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
    public void onEventMainThread(TripleIntEvents.ImgTextCountEvent event){
        // A count appears only when it is above zero: waitingCount 3 and repliedCount 0 give
        // 待回复(3) and 已回复.
        titles = new String[]{event.waitingCount > 0 ? "待回复(" + event.waitingCount + ")" : "待回复", event.repliedCount > 0 ? "已回复(" + event.repliedCount + ")" : "已回复"};
        initTitle("", "图文咨询", "", R.mipmap.back);

        // Each event creates new fragments and a new adapter, so a later count event rebuilds both
        // pages.
        setupTabs(0);
        // 6100 and 6101 open the first tab and 6102 the second. Any other doWhat leaves the pager
        // where the new adapter put it.
        switch (doWhat) {
            case 6100:
                viewPager.setCurrentItem(0);
                break;
            case 6101:
                viewPager.setCurrentItem(0);
                break;
            case 6102:
                viewPager.setCurrentItem(1);
                break;
        }
    }


    /**
     * 推送进入时初始化标签，并按doWhat选中tab页
     */
    private void setupPushTab() {
        titles = new String[]{"待回复", "已回复"};
        initTitle("", "图文咨询", "", R.mipmap.back);
        setupTabs(0);
        switch (doWhat) {
            case 6100:
                viewPager.setCurrentItem(0);
                break;
            case 6101:
                viewPager.setCurrentItem(0);
                break;
            case 6102:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 初始化标签
     */
    public void setupTabs(int tabType) {
        fragments = new ArrayList<>();
        firstFragment = new ConsultationFragment();
        secondFragment = new ConsultationFragment();

        firstFragment.setTypeAndStatus(tabType, 1);
        secondFragment.setTypeAndStatus(tabType, 2);

        fragments.add(firstFragment);
        fragments.add(secondFragment);

        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps both alive.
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
        // The extra 10004 marks a push launch, and the main screen is started before the default
        // handling finishes this one.
        if(intent.getIntExtra("baidupush",-1)==10004){
            startActivity(new Intent(this, MainFragmentActivity.class));
        }
        super.onBackPressed();
    }
}
