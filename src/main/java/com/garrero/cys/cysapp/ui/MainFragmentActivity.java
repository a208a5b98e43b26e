/*
 * Runs the four-tab main screen. onCreate fills a pager with the tab fragments and routes tab
 * clicks and page changes through selectTab, so the highlighted tab follows the current page. It
 * also registers with EventBus, sends device info to the server and schedules a Umeng update check
 * ten seconds later. EventBus events trigger a server-confirmed logout, an immediate forced
 * logout, or a change to RongIM quiet hours; both logout paths end in clearSessionAndExit.
 * onDestroy unregisters from EventBus and cancels the pending update check.
 */
package com.garrero.cys.cysapp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.jauker.widget.BadgeView;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.SessionEvents;
import com.garrero.cys.cysapp.event.LogoutEvent;
import com.garrero.cys.cysapp.event.VoiceSettingEvents;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.model.net.appinfo.AppInfoApiImpl;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ApiRequest;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.MsgCount;
import com.garrero.cys.cysapp.ui.center.fragment.DoctorCenterFragment;
import com.garrero.cys.cysapp.ui.consultation.fragment.ConsultationMainFragment;
import com.garrero.cys.cysapp.ui.myclinic.fragment.MyClinicFragment;
import com.garrero.cys.cysapp.ui.registerlogin.activity.LoginActivity;
import com.garrero.cys.cysapp.ui.toolbox.fragment.ToolboxFragment;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.Logger;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.widget.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * main页面
 */
public class MainFragmentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are filled by xUtils view injection, which must have run before initBadges and
     * initViewPager use them.
     */
    @ViewInject(R.id.viewPager)
    private NoScrollViewPager viewPager;
    @ViewInject(R.id.tab_01)
    private RelativeLayout tab01Layout;
    @ViewInject(R.id.tab_02)
    private RelativeLayout tab02Layout;
    @ViewInject(R.id.tab_03)
    private RelativeLayout tab03Layout;
    @ViewInject(R.id.tab_04)
    private RelativeLayout tab04Layout;

    @ViewInject(R.id.tab1_title)
    private TextView tab1Title;

    @ViewInject(R.id.tab4_title)
    private TextView tab4Title;

    private FragmentViewPagerAdapter pagerAdapter;

    //此处选中项id从0开始
    private int[] tabIcons = new int[]{
            R.drawable.x_home_tab01, R.drawable.x_home_tab02, R.drawable.x_home_tab03, R.drawable.x_home_tab04};

    /**
     * The order of this list sets the page index, which selectTab and onClick map to tab_01
     * through tab_04 by position 0 to 3.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Shared by uploadDeviceInfo and logoutRemote, which post the same set of device fields.
     */
    private AppInfoApiImpl appInfoApi = new AppInfoApiImpl();

    //红点icon
    private DoctorApiImpl doctorApi;
    /**
     * Both badges are created in initBadges, so setTab1Badge and setTab4Badge need onCreate to
     * have run first.
     */
    private BadgeView tab1Badge;
    private BadgeView tab4Badge;

    /**
     * onCreate posts this same instance and onDestroy removes it, so removeCallbacks matches the
     * pending task.
     */
    private Runnable updateRunnable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.main_activity, true, "MainFragmentActivity");

        // initUpdater must run first because it creates doctorApi and updateRunnable, and the
        // postDelayed below posts that runnable.
        initUpdater();
        initBadges();
        initViewPager();

        // Registration starts delivery to the three @Subscribe handlers below; ThreadMode.MAIN
        // runs them on the main thread whatever thread posts the event.
        EventBus.getDefault().register(this);

        //发送设备信息到服务器
        uploadDeviceInfo();

        // A delay of 10 * 1000 = 10000 ms before the update check.
        x.task().postDelayed(updateRunnable, 10 * 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.infoWithTag("onResume", TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销eventbus
        EventBus.getDefault().unregister(this);
        // If the activity closes within those ten seconds, the check never runs against a finished
        // activity.
        x.task().removeCallbacks(updateRunnable);
    }

    /**
     * 获取msg count 变化的角标
     */
    private void loadMsgCount() {
        doctorApi.getMsgCount(this, new ResultCallback<MsgCount>() {
            @Override
            public void onSuccess(MsgCount response) {

                if (response.getCode() == 2000) {
                    //todo 解析红点效果
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 初始化badges
     */
    private void initBadges() {

        // One params object is shared by both badges: an 8dp by 8dp dot at the top-right of its
        // target view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                AndroidUtils.dipToPx(8.0F), AndroidUtils.dipToPx(8.0F), Gravity.TOP | Gravity.RIGHT);

        tab1Badge = new BadgeView(this);
        tab1Badge.setTargetView(tab1Title);
        tab1Badge.setLayoutParams(layoutParams);
        tab1Badge.setTextColor(Color.RED);
        tab1Badge.setBackground(9, Color.RED);
        tab4Badge = new BadgeView(this);
        tab4Badge.setTargetView(tab4Title);
        tab4Badge.setTextColor(Color.RED);
        tab4Badge.setLayoutParams(layoutParams);
        tab4Badge.setBackground(8, Color.RED);
    }

    /**
     * 初始化版本更新器
     */
    private void initUpdater() {
        doctorApi = new DoctorApiImpl();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // Umeng checks only over Wi-Fi and offers the full package rather than a delta
                // patch.
                UmengUpdateAgent.setUpdateOnlyWifi(true);
                UmengUpdateAgent.setDeltaUpdate(false);
                UmengUpdateAgent.update(MainFragmentActivity.this);
            }
        };
    }

    @Override
    public void eventHandlingListener() {

    }

    public void initViewPager() {
        // Pages 0 to 3 are the clinic, consultation, toolbox and doctor-center fragments, in tab
        // order.
        fragments.add(new MyClinicFragment());
        fragments.add(new ConsultationMainFragment());
        fragments.add(new ToolboxFragment());
        fragments.add(new DoctorCenterFragment());

        pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With four pages and a limit of 3, every other page is within reach of any page (for
        // example, 1 to 3 from page 0), so all fragments stay alive once created.
        viewPager.setOffscreenPageLimit(3);

        bindTabClicks();
        // The pager already sits at item 0, so this call reports no page change; selectTab(0)
        // highlights the first tab directly.
        viewPager.setCurrentItem(0);
        selectTab(0);
    }

    public void bindTabClicks() {
        // Keeps the tab highlight in sync whenever the pager changes page, not only on tab clicks.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //更新tab显示
                selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // All four tabs share this activity's onClick, which tells them apart by view id.
        tab01Layout.setOnClickListener(this);
        tab02Layout.setOnClickListener(this);
        tab03Layout.setOnClickListener(this);
        tab04Layout.setOnClickListener(this);
    }

    /**
     * Clears all four tabs, then marks one; a position outside 0 to 3 leaves no tab selected.
     */
    public void selectTab(int position) {
        tab01Layout.setSelected(false);
        tab02Layout.setSelected(false);
        tab03Layout.setSelected(false);
        tab04Layout.setSelected(false);
        switch (position) {
            case 0:
                tab01Layout.setSelected(true);
                break;
            case 1:
                tab02Layout.setSelected(true);
                break;
            case 2:
                tab03Layout.setSelected(true);
                break;
            case 3:
                tab04Layout.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch logs an analytics event, highlights the tab and jumps to the page without
        // animation (false). The page change also calls selectTab through onPageSelected.
        if (v.getId() == R.id.tab_01) {
            MobclickAgent.onEvent(this, "my_clinic");
            selectTab(0);
            viewPager.setCurrentItem(0, false);
        } else if (v.getId() == R.id.tab_02) {
            MobclickAgent.onEvent(this, "consultation");
            // The toast appears only when the RongIM instance and client both exist and the client
            // is not CONNECTED; the tab switches either way.
            if (RongIM.getInstance() != null
                    && RongIM.getInstance().getRongIMClient() != null
                    && RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus()
                    != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                AndroidUtils.showShortToast("网络不给力，稍后重试");
            }
            selectTab(1);
            viewPager.setCurrentItem(1, false);
        } else if (v.getId() == R.id.tab_03) {
            MobclickAgent.onEvent(this, "toolbox");
            selectTab(2);
            viewPager.setCurrentItem(2, false);
        } else if (v.getId() == R.id.tab_04) {
            MobclickAgent.onEvent(this, "doctor_center");
            selectTab(3);
            viewPager.setCurrentItem(3, false);
        }

    }

    public void uploadDeviceInfo() {
        //发送设备信息到服务器

        String pushToken = CysPreferences.getChannelId();
        // Posted under these keys: os_type is always 1, and os_version carries the value of
        // AndroidUtils.getDeviceModel().
        String deviceToken = AndroidUtils.getDeviceId();
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("push_token", pushToken);
        map.put("device_id", deviceToken);
        map.put("application_id", "AndroidDr");
        map.put("os_type", 1);
        map.put("user_id", CysPreferences.getUserId());
        map.put("os_version", AndroidUtils.getDeviceModel());


        appInfoApi.postAppStats(this, map, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean response) {
                super.onSuccess(response);
                // Only code 2000 is logged; any other code and any error are left to the
                // superclass callbacks.
                if (response.code == 2000) {
                    Logger.infoWithTag(TAG, map.toString() + "提交设备信息到服务器成功");
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);

            }
        });
    }

    /**
     * 主动退出账户
     */
    public void logoutRemote() {
        // The HUD is dismissed on both success and error. The local session is cleared only when
        // the server answers 2000, so on any other code or an error the user stays logged in.
        ProgressHudHelper.show(this, "");
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("push_token", CysPreferences.getChannelId());
        map.put("device_id", AndroidUtils.getDeviceId());
        map.put("application_id", "AndroidDr");
        map.put("os_type", 1);
        map.put("user_id", CysPreferences.getUserId());
        map.put("os_version", AndroidUtils.getDeviceModel());


        appInfoApi.postAppFeedback(this, map, new ResponseCallback() {

            @Override
            public void onSuccess(ResponseBean response) {
                super.onSuccess(response);
                ProgressHudHelper.dismiss();
                if (response.code == 2000) {
                    clearSessionAndExit();
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                ProgressHudHelper.dismiss();
            }
        });

    }

    /**
     * Blanks the stored ids, tokens and password, turns the voice preference off, clears the
     * cached doctor info and logs out of RongIM if an instance exists. It then finishes every
     * activity in ActivityStack and opens the login screen.
     */
    private void clearSessionAndExit() {
        // 清空im相关信息
        CysPreferences.setImUserId("");
        CysPreferences.setUserId("");
        CysPreferences.setToken("");
        CysPreferences.setDoctorId("");
        CysPreferences.setImToken("");
        CysPreferences.setVoiceEnabled(false);
        CysApplication.setUserToken("");
        CysApplication.setUserPassword("");
        CysApplication.setDoctorInfo(null);
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().logout();
        }
        ActivityStack.getInstance().finishAll();
        // The login screen is started after finishAll, so it is the only screen left open.
        startActivity(new Intent(MainFragmentActivity.this, LoginActivity.class));
    }

    /**
     * 静默通知
     */
    public void updateQuietHours() {
        // With voice off, quiet hours are removed. With voice on, they are set from 00:00:00 for
        // 24*60-1 = 1439 minutes, covering the whole day except its last minute. Results of both
        // calls are ignored, and nothing happens without a RongIM client.
        if (null != RongIM.getInstance() && null != RongIM.getInstance().getRongIMClient()) {

            if (!CysPreferences.isVoiceEnabled()) {
                RongIM.getInstance().getRongIMClient().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

            } else {
                RongIM.getInstance().getRongIMClient().setNotificationQuietHours("00:00:00", 24 * 60 - 1, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }
    }

    @ViewInject(R.id.tv_unread_count)
    public static TextView unreadCountView;

    /**
     * Any positive count shows 1, never the real number; zero or a negative count shows 0. For
     * example, 5 gives 1.
     */
    public void setTab1Badge(int count) {

        if (count > 0) {
            tab1Badge.setBadgeCount(1);
        } else {
            tab1Badge.setBadgeCount(0);
        }
    }

    /**
     * Same rule as setTab1Badge, applied to the fourth tab.
     */
    public void setTab4Badge(int count) {
        if (count > 0) {
            tab4Badge.setBadgeCount(1);
        } else {
            tab4Badge.setBadgeCount(0);
        }
    }


    /**
     * The window for a second back press, in seconds (3 s = 3000 ms).
     */
    private final static int ANTI_SECONDS = 3;
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {

        // A press more than 3000 ms after the last one only shows a toast and records the time.
        // For example, presses at uptime 10000 and 12000 differ by 2000, so the second exits.
        // uptimeMillis is not wall-clock time, so clock changes do not affect the window.
        if (SystemClock.uptimeMillis() - lastBackPressTime > ANTI_SECONDS * 1000) {
            Toast.makeText(this, "再按一次退出禾康", Toast.LENGTH_SHORT).show();
            lastBackPressTime = SystemClock.uptimeMillis();
        } else {
            //先退出所有page，再退出application
            if (RongIM.getInstance() != null)
                RongIM.getInstance().disconnect();
            // Both callbacks ignore the result, and finishAll runs right after execute without
            // waiting for a response.
            new ApiRequest(this) {
                @Override
                public void onSuccess(String response) {

                }

                @Override
                public void onError(VolleyError error) {

                }
            }.execute();
            ActivityStack.getInstance().finishAll();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent logoutEvent) {
        // Goes through the server first; the local session is cleared only once the server
        // confirms.
        logoutRemote();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceSettingEvents.VoiceSettingChangedEvent quietModeChanged) {

        // Reapplies quiet hours from the stored voice preference.
        updateQuietHours();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionEvents.ForceLogoutEvent forceLogoutEvent) {

        // Skips the server call and clears the session at once.
        clearSessionAndExit();

    }

}
