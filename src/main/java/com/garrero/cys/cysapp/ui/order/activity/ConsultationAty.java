/*
 * Tabbed order list for one consultation kind, chosen from doWhat. eventHandlingListener sets the
 * title bar and three tab titles, then setupTabs builds three ConsultationFragment pages that
 * share one service type and differ only in order status. The pages go into a
 * FragmentViewPagerAdapter on the ViewPager, and the TabLayout is linked to the pager so the tab
 * labels come from titles.
 */
package com.garrero.cys.cysapp.ui.order.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.ui.FragmentViewPagerAdapter;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class ConsultationAty extends BaseActivity {

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_imgtxt)
    private ViewPager viewPager;

    private FragmentViewPagerAdapter pagerAdapter;  //tablayout适配器
    private String[] titles;                  //tablayout标题
    private ConsultationFragment firstFragment;                 //待回复
    private ConsultationFragment secondFragment;                //已回复
    private ConsultationFragment thirdFragment;                 //已取消
    private ArrayList<Fragment> fragments = new ArrayList<>();  // tablayout 内容数据源
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.order_listmain_aty, false, "ImgTxtConsultationAty");
        setTranslucentStatus(R.color.colorNotityBar,true);
    }

    @Override
    public void eventHandlingListener() {
        // Mapping from doWhat to the type passed to the fragments: 6000 gives 1, 6100 gives 0 and
        // 6200 gives 2. Any other value builds no tabs and sets no title bar here.
        switch (doWhat){
            case 6000:        //电话咨询
                initTitle("返回", "我的电话咨询", "", R.mipmap.back);
                titles = new String[]{"待回电", "已回电", "已取消"};
                setupTabs(1);
                break;
            case 6100:        //图文咨询
                initTitle("返回", "我的图文咨询", "", R.mipmap.back);
                titles = new String[]{"待回复", "已回复", "已取消"};
                setupTabs(0);
                break;
            case 6200:        //包月咨询
                initTitle("返回", "我的包月咨询", "", R.mipmap.back);
                titles = new String[]{"进行中", "已完成", "已取消"};
                setupTabs(2);
                break;
        }
    }

    /**
     * 初始化标签
     */
    public void setupTabs(int type){
        firstFragment = new ConsultationFragment();
        secondFragment = new ConsultationFragment();
        thirdFragment = new ConsultationFragment();

        // Status codes 1, 2 and 4 follow the order of titles, so for doWhat 6100 the page with
        // status 2 is labelled with the second title.
        firstFragment.setTypeAndStatus(type,1);
        secondFragment.setTypeAndStatus(type,2);
        thirdFragment.setTypeAndStatus(type,4);

        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);

        // titles must be assigned before this call, because the adapter is built with it for the
        // tab labels.
        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps every page alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentIndex);
    }


}
