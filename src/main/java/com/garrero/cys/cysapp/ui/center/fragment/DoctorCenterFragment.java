/*
 * Shows the signed-in doctor's profile header and a menu, and sends each menu row to its own
 * screen. On setup it creates the DoctorApi, fills the header from whatever profile is already
 * held, then fetches fresh details and the unread count; each resume repeats both fetches. Fetched
 * details replace CysApplication's shared doctor info, are saved to the local database and are
 * pushed to the IM user caches, after which updateHeader redraws from that shared value.
 * Registration with EventBus in initView is paired with unregistration in onDestroy, so update and
 * audit events can refresh the header while the fragment lives.
 */
package com.garrero.cys.cysapp.ui.center.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseFragment;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.data.DoctorInfoDao;
import com.garrero.cys.cysapp.data.ImUserInfo;
import com.garrero.cys.cysapp.data.UserBeanDao;
import com.garrero.cys.cysapp.event.MixedEvents;
import com.garrero.cys.cysapp.event.EventWrappers.UpdateSuccessEvent;
import com.garrero.cys.cysapp.model.helper.DoctorApi;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.doctor.entity.MsgCount;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorDetails;
import com.garrero.cys.cysapp.ui.MainFragmentActivity;
import com.garrero.cys.cysapp.ui.center.activity.BurseWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.InvDocByWeChatCenterActivity;
import com.garrero.cys.cysapp.ui.center.activity.MessageWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.PersonalInformationWebActivity;
import com.garrero.cys.cysapp.ui.center.activity.ServerActivity;
import com.garrero.cys.cysapp.ui.center.activity.SettingActivity;
import com.garrero.cys.cysapp.ui.center.activity.UpdateUserMessageWebActivity;
import com.garrero.cys.cysapp.ui.myclinic.activity.DoctorHomePageWebActivity;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人中心
 */
@ContentView(value = R.layout.doctorcenter_layout)
public class DoctorCenterFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(value = R.id.rl_doctorinfo)
    private RelativeLayout doctorInfoLayout;
    @ViewInject(value = R.id.rl_identity)
    private RelativeLayout identityLayout;
    @ViewInject(value = R.id.rl_wallet)
    private RelativeLayout walletLayout;
    @ViewInject(value = R.id.rl_server)
    private RelativeLayout serverLayout;
    @ViewInject(value = R.id.rl_message)
    private RelativeLayout messageLayout;
    @ViewInject(value = R.id.rl_setting)
    private RelativeLayout settingLayout;
    @ViewInject(value = R.id.rl_invitation)
    private RelativeLayout invitationLayout;
    @ViewInject(value = R.id.rl_personal_homepage)
    private RelativeLayout personalHomepageLayout;

    @ViewInject(value = R.id.iv_img)
    private ImageView avatarImage;
    @ViewInject(value = R.id.tv_name)
    private TextView nameText;
    @ViewInject(value = R.id.tv_location)
    private TextView locationText;
    @ViewInject(value = R.id.tv_number)
    private TextView numberText;
    @ViewInject(value = R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(value = R.id.tv_ispass)
    private TextView statusText;
    /**
     * Unread-message marker, shown only when the server's count is above zero.
     */
    @ViewInject(value = R.id.tv_message_tip)
    private TextView messageTipText;


    /**
     * Created in init; both loaders dereference it, so init must run before any load.
     */
    private DoctorApi doctorService;


    /**
     * Refetching on each resume lets the header and the badge reflect changes made while another
     * screen was in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.infoWithTag("onResume", tag);
        loadDoctorDetails();
        loadMsgCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView; without it the bus keeps a reference to this
        // fragment and would still deliver events to it after destruction.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        init();
        // Registering here lets the two @Subscribe methods below receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        setListeners();
    }

    @Override
    protected void initListener() {

    }

    /**
     * updateHeader runs first so cached or stored data shows before any network reply; then both
     * network loads start.
     */
    private void init() {
        doctorService = new DoctorApiImpl();
        updateHeader();
        loadDoctorDetails();
        loadMsgCount();
    }

    /**
     * Every listener is this fragment, and onClick tells the views apart by id.
     */
    public void setListeners() {
        doctorInfoLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        serverLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        invitationLayout.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        personalHomepageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Web-backed screens get a URL and a TITLE extra built from DoctorUrls; ServerActivity and
        // SettingActivity are started with a plain Intent and no extras.
        switch (v.getId()) {
            case R.id.tv_phone:
                // Dials whatever text the phone field currently shows.
                AndroidUtils.dialPhone(getActivity(), phoneText.getText().toString());
                break;
            case R.id.rl_doctorinfo:
                Intent info = IntentHelper.getInstance().createIntent(getActivity(), PersonalInformationWebActivity.class, 4002);
                info.putExtra("URL", DoctorUrls.getInstance(getActivity()).getPersonalInfoPageUrl());
                info.putExtra("TITLE", "个人信息");
                startActivity(info);
                break;
            case R.id.rl_identity:
                Intent identity = IntentHelper.getInstance().createIntent(getActivity(), UpdateUserMessageWebActivity.class, 4010);
                identity.putExtra("URL", DoctorUrls.getInstance(getActivity()).getUploadPageUrl());
                identity.putExtra("TITLE", "身份认证");
                startActivity(identity);
                break;
            case R.id.rl_personal_homepage:
                MobclickAgent.onEvent(getActivity(), "personal_homepage");
                Intent homePage = IntentHelper.getInstance().createIntent(getActivity(), DoctorHomePageWebActivity.class, 4013);
                homePage.putExtra("TITLE", "个人主页");
                // With no doctor info held, the intent carries TITLE but no URL, and the page is
                // still started.
                if (CysApplication.getDoctorInfo() != null) {
                    homePage.putExtra("URL", DoctorUrls.getInstance(getActivity()).getDoctorHomePageUrl(CysApplication.getDoctorInfo().getId()));
                }
                startActivity(homePage);
                break;
            case R.id.rl_wallet:
                Intent wallet = IntentHelper.getInstance().createIntent(getActivity(), BurseWebActivity.class, 9009);
                wallet.putExtra("URL", DoctorUrls.getInstance(getActivity()).getWalletPageUrl());
                wallet.putExtra("TITLE", "钱包");
                startActivity(wallet);
                break;
            case R.id.rl_server:
                startActivity(new Intent(getActivity(), ServerActivity.class));
                break;
            case R.id.rl_invitation:
                /**
                 * 邀请同行
                 */
                MobclickAgent.onEvent(getActivity(), "center_invitation");
                startActivity(IntentHelper.getInstance().createIntent(getActivity(), InvDocByWeChatCenterActivity.class, 2002));
                break;
            case R.id.rl_message:
                /**
                 * 信息中心
                 */
                Intent intentMessage = IntentHelper.getInstance().createIntent(getActivity(), MessageWebActivity.class, 4012);
                intentMessage.putExtra("URL", DoctorUrls.getInstance(getActivity()).getMessagePageUrl());
                intentMessage.putExtra("TITLE", "信息中心");
                startActivity(intentMessage);
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    /**
     * Refetches details so the header shows the values from the update that triggered this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSuccessEvent event) {
        loadDoctorDetails();
    }

    /**
     * Sets the status text directly without a refetch; the next successful loadDoctorDetails
     * rewrites it from the stored status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MixedEvents.AuditPassedEvent event) {
        statusText.setText("已认证");
    }

    /**
     * The count drives both the local marker and, when the host is MainFragmentActivity, the
     * fourth tab badge. For example, a count of 3 shows the marker and passes 3 to the badge,
     * while 0 hides the marker and passes 0. Errors are ignored, so the previous state stays.
     */
    private void loadMsgCount() {
        doctorService.getMsgCount(getActivity(), new ResultCallback<MsgCount>() {
            @Override
            public void onSuccess(MsgCount response) {
                // Any other code leaves both the marker and the badge unchanged.
                if (response.getCode() == 2000) {
                    if (response.getResult().getCount() > 0) {
                        messageTipText.setVisibility(View.VISIBLE);
                    } else {
                        messageTipText.setVisibility(View.GONE);
                    }
                    // The instanceof check also covers getActivity() returning null after the
                    // fragment detaches, because null is not an instance of any type.
                    if (getActivity() instanceof MainFragmentActivity) {
                        ((MainFragmentActivity)getActivity()).setTab4Badge(response.getResult().getCount());
                    }

                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
    }

    /**
     * 从服务端获取最新个人资料
     */
    private void loadDoctorDetails() {
        // Only on code 2000 does the result replace the shared doctor info, get saved to the
        // database and redraw the header; other codes change nothing.
        doctorService.getDoctorDetails(getActivity(), new ResultCallback<DoctorDetails>() {
            @Override
            public void onSuccess(DoctorDetails response) {
                if (response.code == 2000) {
                    CysApplication.setDoctorInfo(response.result);
                    DoctorInfoDao.saveDoctorInfo(response.result);
                    updateHeader();
                    // Skipped when the stored IM user id is the empty string; otherwise the saved
                    // user pairs that id with the fresh name and icon.
                    if (!"".equals(CysPreferences.getImUserId())) {
                        UserBeanDao.saveUser(new ImUserInfo(CysPreferences.getImUserId(), response.result.getName(), response.result.getIcon()));
                        // The IM user info cache entry is written only when id, name and icon are
                        // all non-null, since the icon is parsed into a Uri.
                        if (CysPreferences.getImUserId() != null && response.result.getName() != null && response.result.getIcon() != null) {
                            UserInfo userInfo = new UserInfo(CysPreferences.getImUserId(), response.result.getName(), Uri.parse(response.result.getIcon()));
                            RongContext.getInstance().getUserInfoCache().put(CysPreferences.getImUserId(), userInfo);
                        }
                    }
                }
            }

            // updateHeader reads the database only when no shared info is held, so a profile
            // already in memory stays on screen after a failed request.
            @Override
            public void onError(VolleyError volleyError) {
                /**
                 * 加载失败 从数据库拿个人资料
                 */
                updateHeader();
            }
        });
    }

    /**
     * 更新个人中心页面顶部
     */
    private void updateHeader() {
        // Falls back to the newest stored record for the saved doctor id only when nothing is held
        // in memory; if that lookup also yields null, the header keeps whatever it showed before.
        if (CysApplication.getDoctorInfo() == null) {
            CysApplication.setDoctorInfo(DoctorInfoDao.findLatestByDoctorId(CysPreferences.getDoctorId()));
        }

        if (CysApplication.getDoctorInfo() != null) {
            // xUtils loads the avatar asynchronously and draws it as a circle.
            x.image().bind(avatarImage, CysApplication.getDoctorInfo().getIcon(), ImageOptionsCache.createCircleOptions());
            nameText.setText(CysApplication.getDoctorInfo().getName());
            locationText.setText(CysApplication.getDoctorInfo().getTitle());
            // When the number is null, the previous text stays in place rather than being cleared.
            if (CysApplication.getDoctorInfo().getCheng_num() != null) {
                numberText.setText("橙子号:" + CysApplication.getDoctorInfo().getCheng_num());
            }
            // Only the exact string AUDIT_PASSED counts as verified; any other value, including
            // null, shows unverified.
            if ("AUDIT_PASSED".equals(CysApplication.getDoctorInfo().getStatus())) {
                statusText.setText("已认证");
            } else {
                statusText.setText("未认证");
            }
        }
    }

}
