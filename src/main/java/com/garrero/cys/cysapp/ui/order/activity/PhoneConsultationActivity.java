/*
 * Lists phone consultations in two tabs, to call back and called back, each a ConsultationFragment
 * for type 1 with status 1 or 2. The tabs are built either from a sticky PhoneCountEvent, which
 * puts counts in the tab titles, or by initView with plain titles. The doWhat code picks the
 * starting tab. When launched from a push marked 10005, going back also starts the main screen.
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
 * Description : 电话咨询列表页
 */

public class PhoneConsultationActivity extends BaseActivity {
    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_imgtxt)
    private ViewPager viewPager;

    private ArrayList<Fragment> fragments;
    private FragmentViewPagerAdapter tabAdapter;
    private String[] tabTitles;

    /**
     * Rebuilt on every setupTabs call, so these always point at the fragments in the current
     * adapter.
     */
    private ConsultationFragment pendingFragment;
    private ConsultationFragment answeredFragment;
    private ConsultationFragment allFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.phone_order_listmain_aty, false,"PhoneConsultationActivity");
        setTranslucentStatus(R.color.colorNotityBar,true);
        // EventBus delivers a pending sticky PhoneCountEvent during register, which builds the
        // tabs and sets tabTitles before the check below runs.
        EventBus.getDefault().register(this);

        // Also when no count event built the tabs (e.g. a push tapped while the app runs).
        if (intent.getIntExtra("baidupush", -1) == 10005 || tabTitles == null){
            // A 10005 push launch rebuilds the tabs with plain titles even if a count event
            // already built them.
            initView();
        }
    }

    private void initView(){
        tabTitles = new String[]{"待回电", "已回电"};

        initTitle("", "电话咨询", "", R.mipmap.back);
        setupTabs(1);

        // Codes 6000 and 6001 open on the to-call-back tab and 6002 on the called-back tab; any
        // other code keeps the adapter's default page.
        switch (doWhat){
            case 6000:
                viewPager.setCurrentItem(0);
                break;
            case 6001:
                viewPager.setCurrentItem(0);
                break;
            case 6002:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void eventHandlingListener() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(TripleIntEvents.PhoneCountEvent event){
        // A count shows in brackets only when above zero: pendingCount 3 and finishedCount 0 give
        // "待回电(3)" and "已回电".
        tabTitles = new String[]{event.pendingCount > 0 ? "待回电(" + event.pendingCount + ")" : "待回电", event.finishedCount > 0 ? "已回电(" + event.finishedCount + ")" : "已回电"};
        initTitle("", "电话咨询", "", R.mipmap.back);

        setupTabs(1);

        switch (doWhat){
            case 6000:
                viewPager.setCurrentItem(0);
                break;
            case 6001:
                viewPager.setCurrentItem(0);
                break;
            case 6002:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Builds fresh fragments and a new adapter each call, replacing the pager's previous adapter
     * and its fragments.
     */
    private void setupTabs(int type) {
        fragments = new ArrayList<Fragment>();
        pendingFragment = new ConsultationFragment();
        answeredFragment = new ConsultationFragment();

        // Status 1 is the to-call-back list and status 2 the called-back list, matching the tab
        // title order.
        pendingFragment.setTypeAndStatus(type, 1);
        answeredFragment.setTypeAndStatus(type, 2);

        fragments.add(pendingFragment);
        fragments.add(answeredFragment);

        tabAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(tabAdapter);
        // With two pages and a limit of 1, both fragments are kept alive while switching tabs.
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
        // After a 10005 push launch there may be no main screen underneath, so it is started
        // before this activity finishes.
        if (intent.getIntExtra("baidupush", -1) == 10005) {
            startActivity(new Intent(this, MainFragmentActivity.class));
        }
        super.onBackPressed();
    }
}
