/*
 * Hosts a two-page consultation screen, with patient and team conversation lists as its pages, and
 * keeps a RongIM connection open behind them. initData reads the stored IM token. If it is empty,
 * a token is fetched through AppInfoApiImpl, saved, and then used to connect; otherwise the stored
 * token is used to connect directly. Token and connect failures are retried by two runnables
 * posted on x.task() with delays that double each time. Their counters and delays are shared by
 * every callback and reset only in onDestroy. The first CONNECTED status tells both list fragments
 * to set their conversation URI, while a kick or a server error logs the user out.
 */
package com.garrero.cys.cysapp.ui.consultation.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.model.net.appinfo.AppInfoApiImpl;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.appinfo.response.RongImInfo;
import com.garrero.cys.cysapp.ui.FragmentViewPagerAdapter;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.consultation.im.RongImManager;
import com.garrero.cys.cysapp.ui.consultation.team.activity.CreateTeamActivity;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamsListActivity;
import com.garrero.cys.cysapp.ui.consultation.team.fragment.TeamConversationListFragment;
import com.garrero.cys.cysapp.ui.consultation.view.ConsultationTitleMoreView;
import com.garrero.cys.cysapp.ui.patient.activity.AddPatientActivity;
import com.garrero.cys.cysapp.ui.patient.activity.MyPatientLibraryActivity;
import com.garrero.cys.cysapp.ui.patient.fragment.PatientConversationListFragment;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.Logger;
import com.garrero.cys.cysapp.utils.PopupHelper;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.consultation_main_activity)
public class ConsultationMainFragment extends BaseFragment {
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.icon_add)
    private ImageView addIcon;
    @ViewInject(R.id.tab_left)
    private TextView leftTab;
    @ViewInject(R.id.tab_right)
    private TextView rightTab;

    private FragmentViewPagerAdapter pagerAdapter;
    /**
     * Page order in this list is the ViewPager index: 0 is the patient list and 1 the team list,
     * matching the left and right tabs.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * titleMoreView and morePopup are created in initView and used by the listeners set in
     * initListener, so initView must run first.
     */
    private ConsultationTitleMoreView titleMoreView;
    private PopupHelper morePopup;

    /**
     * Assigned in initData before the first token request, and must exist before requestImToken
     * runs.
     */
    private AppInfoApiImpl consultationModel;
    //患者对话列表fragment
    private PatientConversationListFragment patientFragment;
    //团队对话列表fragment
    private TeamConversationListFragment teamFragment;

    /**
     * Static, so they hold the views found by whichever instance ran initData last.
     */
    public static TextView unreadPersonCount, unreadTeamCount; // 好友界面和群组界面小红点

    /**
     * Attempts already made. Each retry runnable increments its counter when it runs, and the
     * limits are checked before a retry is posted.
     */
    private int imRetryCount;
    private int tokenRetryCount;
    private int imRetryDelay = 2000; // 融云重新链接的等待时间(单位:毫秒)
    private int tokenRetryDelay = 2000; // 融云重新请求Token的等待时间(单位:毫秒)
    /**
     * imRetryRunnable fetches a token when none is stored and connects otherwise;
     * tokenRetryRunnable always fetches. Both are built in initView and cancelled in onDestroy.
     */
    private Runnable imRetryRunnable;
    private Runnable tokenRetryRunnable;
    /**
     * True until the first CONNECTED status has pushed conversation URIs into the two list
     * fragments, so later reconnects skip that step.
     */
    private boolean initialLoad = true;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);

        // Restores every retry field to its starting value, so the next view gets fresh retry
        // budgets and a one-time URI setup.
        initialLoad = true;
        imRetryCount = 0;
        tokenRetryCount = 0;
        imRetryDelay = 2000;
        tokenRetryDelay = 2000;

        // Cancels any retry still waiting in the x.task() queue, so none can call back into a
        // destroyed fragment.
        if (imRetryRunnable != null) {
            x.task().removeCallbacks(imRetryRunnable);
        }

        if (tokenRetryRunnable != null) {
            x.task().removeCallbacks(tokenRetryRunnable);
        }
    }

    @Override
    protected void initView() {
        // Registration needs at least one @Subscribe method on this class, which onEventMainThread
        // provides.
        EventBus.getDefault().register(this);

        //头部 更多的视图（搜索患者、搜索医生、添加团队）
        titleMoreView = new ConsultationTitleMoreView(getActivity());
        //加号的popwindow（黑色小三角、头部 更多的视图）
        morePopup = new PopupHelper(getActivity(), titleMoreView, addIcon);
        morePopup.createPopup();

        //连接融云失败的重试任务
        imRetryRunnable = new Runnable() {
            @Override
            public void run() {
                // onError checks imRetryCount before posting, so counts 0 through 4 allow a retry.
                // That gives five retries, with waits of 2000, 4000, 8000, 16000 and 32000 ms.
                imRetryCount++;

                // Same branch as initData: an empty stored token triggers a fetch, and anything
                // else a direct connect.
                if ("".equals(CysPreferences.getImToken())) {
                    requestImToken();
                } else {
                    connectRongIm(CysPreferences.getImToken());
                }
            }
        };

        //请求融云Token失败的重试任务
        tokenRetryRunnable = new Runnable() {
            @Override
            public void run() {
                // Shared by requestImToken's onError and by onTokenIncorrect, so both kinds of
                // failure draw on one budget of three retries.
                tokenRetryCount++;
                requestImToken();
            }
        };

        initFragments();//初始化 仅初始化放入viewpager中的相关的Fragment
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 selects the right tab, which with two pages means only
                // position 1.
                if (position == 0) {
                    leftTab.setSelected(true);
                    rightTab.setSelected(false);
                }else {
                    leftTab.setSelected(false);
                    rightTab.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        leftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is only a warning, and the page still switches below. If the RongIM
                // instance or its client is null, no toast shows.
                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null &&
                        RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    AndroidUtils.showShortToast("网络不给力，稍后重试");
                }
                viewPager.setCurrentItem(0, true);
            }
        });

        rightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null &&
                        RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    AndroidUtils.showShortToast("网络不给力，稍后重试");
                }
                viewPager.setCurrentItem(1, true);
            }

        });
        // Tab state is set directly here as well, because the page listener only updates it when a
        // page is selected.
        viewPager.setCurrentItem(0);
        leftTab.setSelected(true);
        rightTab.setSelected(false);

        //标题栏加号（黑色小三角、头部 更多的视图）
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopup.togglePopup();
            }
        });
        //头部 更多的视图（黑色小三角、头部 更多的视图）的监听（搜索患者、搜索医生、添加团队）
        titleMoreView.setOnPopwindowsClickListenler(new ConsultationTitleMoreView.PopwindowsClickListener() {
            // Each item starts its activity and then closes the popup.
            @Override
            public void onSeekPatientClick(View view) {
                startActivity(new Intent(getActivity(), MyPatientLibraryActivity.class));
                morePopup.dismissPopup();
            }

            @Override
            public void onAddPatientClick(View view) {
                startActivity(new Intent(getActivity(), AddPatientActivity.class));
                morePopup.dismissPopup();
            }

            @Override
            public void onSeekDoctorGroupClick(View view) {
                startActivity(new Intent(getActivity(), DoctorTeamsListActivity.class));
                morePopup.dismissPopup();
            }

            @Override
            public void onAddDoctorGroupClick(View view) {
                Intent commTeamIntent = IntentHelper.getInstance().createIntent(getActivity(), CreateTeamActivity.class, 2000);
                startActivity(commTeamIntent);
                morePopup.dismissPopup();
            }
        });
    }

    /**
     * 获取数据
     */
    @Override
    protected void initData() {
        // Looked up from the root view each time initData runs, replacing references held from any
        // earlier instance.
        unreadPersonCount = (TextView) getView().findViewById(R.id.tv_unread_count_person);
        unreadTeamCount = (TextView) getView().findViewById(R.id.tv_unread_count_team);

        consultationModel = new AppInfoApiImpl();

        if ("".equals(CysPreferences.getImToken())) {
            requestImToken();
        }else {
            connectRongIm(CysPreferences.getImToken());
        }
    }

    public void initFragments() {
        patientFragment = new PatientConversationListFragment();
        teamFragment = new TeamConversationListFragment();

        fragments.add(patientFragment);
        fragments.add(teamFragment);

        // Uses the child fragment manager, so the list fragments belong to this fragment rather
        // than to the activity.
        pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 1 and only two pages, the page not shown is kept alive as well.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * 获取用户融云IM Token，成功后连接融云
     */
    private void requestImToken(){
        consultationModel.getRongImInfo(getActivity(), new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                super.onSuccess(bean);
                // Only code 2000 saves the token and connects. Any other code leaves the stored
                // token unchanged and queues no retry; an onError queues one.
                if (bean.code == 2000) {
                    // The cast assumes that a code-2000 response from getRongImInfo is a
                    // RongImInfo. The token is stored before connecting, so later retries and
                    // initData read it from CysPreferences.
                    CysPreferences.setImToken(((RongImInfo) bean).getResult().getIm_reg_id());
                    connectRongIm(CysPreferences.getImToken());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Retried like an incorrect token: at most three times, each wait twice the last.
                if (tokenRetryCount < 3) {
                    x.task().postDelayed(tokenRetryRunnable, tokenRetryDelay);
                    tokenRetryDelay = tokenRetryDelay * 2;
                } else {
                    // After the third retry fails, only a toast shows, with no logout, unlike
                    // onTokenIncorrect.
                    AndroidUtils.showShortToast("网络不稳定，稍后再试");
                }
            }
        });
    }

    //连接融云 ConnectCallback连接回调
    private void connectRongIm(String token){
        // Starts the connection and then installs the status listener; each call to this method
        // does both again.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            /**
             * Token 错误。请从您的 server 重新获取
             */
            @Override
            public void onTokenIncorrect() {
                //融云Token错误
                Logger.infoWithTag(tag, "Token 错误");
                MobclickAgent.reportError(getContext(), "融云 Token错误");
                //如果融云Token错误  重新请求3次  然后退出登录
                if (tokenRetryCount < 3) {
                    x.task().postDelayed(tokenRetryRunnable, tokenRetryDelay);
                    tokenRetryDelay = tokenRetryDelay * 2;
                } else {
                    // Logout only happens when the fragment is hosted by MainFragmentActivity;
                    // otherwise the failure ends without a message.
                    if (getActivity() instanceof MainFragmentActivity) {
                        AndroidUtils.showShortToast("网络不稳定，稍后再试");
                        ((MainFragmentActivity) getActivity()).logoutRemote();
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                // The connect result is cast to String and treated as the IM user id.
                onConnectSuccess((String) o);
            }

            //连接成功 保存用户融云ID 初始化融云
            public void onConnectSuccess(String s) {
                Logger.infoWithTag(tag, "连接融云成功" + s);
                // Stores the id, then initialises RongImManager with the hosting activity.
                CysPreferences.setImUserId(s);
                RongImManager.init(getActivity());
            }

            /**
             * 连接融云失败回调
             * @param e 错误码，可到官网 查看错误码对应的注释
             */
            @Override
            public void onError(RongIMClient.ErrorCode e) {
                MobclickAgent.reportError(getContext(), "第一次建立与融云服务器连接融云失败 code: " + e.getValue() + " msg: " + e.getMessage());
                Logger.infoWithTag(tag, "第一次建立与融云服务器连接融云失败 code: " + e.getValue() + " msg: " + e.getMessage());
                //连接融云失败 间隔重试5次
                if (e.getValue() == 30001 || e.getValue() == 30002 || e.getValue() == 30003 || e.getValue() == 30004 ||
                        e.getValue() == 30005 || e.getValue() == 30006 || e.getValue() == 30007 || e.getValue() == 30008 ||
                        e.getValue() == 30009 || e.getValue() == 30010 || e.getValue() == 30011 || e.getValue() == 30012 ||
                        e.getValue() == 30013 || e.getValue() == 31000 || imRetryCount >= 5) {
                    return;
                }

                Logger.infoWithTag(tag, imRetryDelay);
                x.task().postDelayed(imRetryRunnable, imRetryDelay);
                imRetryDelay = imRetryDelay * 2;
            }
        });

        /**
         * 融云监听Connection状态改变 如其他设备登录、融云服务器异常时
         */
        RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                switch (connectionStatus) {
                    case CONNECTED://连接成功
                        Logger.infoWithTag(tag, "RongIM网络监听-->连接成功");

                        // Quiet hours are refreshed on every CONNECTED status, including
                        // reconnects, while the URI setup below runs once.
                        if (getActivity() instanceof MainFragmentActivity) {
                            ((MainFragmentActivity) getActivity()).updateQuietHours();
                        }

                        x.task().post(new Runnable() {
                            @Override
                            public void run() {
                                // 处理服务回来，更新ui的操作。
                                if (initialLoad) {
                                    // The flag is cleared after both calls so a later reconnect
                                    // does not reapply the URIs; onDestroy sets it back.
                                    patientFragment.setConversationUri();
                                    teamFragment.applyConversationUri();
                                    initialLoad = false;
                                }
                            }
                        });
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        // getActivity() is checked for null because the fragment may have detached
                        // before the posted runnable runs.
                        x.task().post(new Runnable() {
                            @Override
                            public void run() {
                                // 处理服务回来，更新ui的操作。
                                if (getActivity() != null) {
                                    ((MainFragmentActivity) getActivity()).logoutRemote();
                                    Toast.makeText(getActivity(), "您的账户在其他设备登录,请重新登陆", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                    case SERVER_INVALID://服务器异常或无法连接：
                        // Unlike the kick case, this one is also reported to analytics before the
                        // logout.
                        MobclickAgent.reportError(getContext(), "融云服务器异常或无法连接");
                        x.task().post(new Runnable() {
                            @Override
                            public void run() {
                                // 处理服务回来，更新ui的操作。
                                if (getActivity() != null) {
                                    ((MainFragmentActivity) getActivity()).logoutRemote();
                                    Toast.makeText(getActivity(), "网络异常,请重新登陆", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Empty handler whose annotation is what lets register in initView succeed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.garrero.cys.cysapp.event.EventWrappers.ConsultationTabEvent event) {
    }
}
