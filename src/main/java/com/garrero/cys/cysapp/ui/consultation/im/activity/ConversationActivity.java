/*
 * Hosts a two-tab chat screen for one instant-messaging conversation: a patient-data page on the
 * first tab and the conversation on the second, which is the one shown first. onCreate runs
 * initView, which creates the two network services, then initData. initData reads the title,
 * targetId and conversation type from the intent's data URI, builds the conversation fragment and
 * the pager, then fetches group or user info depending on the type. A successful fetch saves a
 * name and icon locally, refreshes the IM user-info cache under targetId and posts the patient
 * page URL through EventBus. The title bar's right button opens team details, using group info
 * that only the group fetch stores.
 */
package com.garrero.cys.cysapp.ui.consultation.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.data.ImUserInfo;
import com.garrero.cys.cysapp.data.UserBeanDao;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.net.appinfo.AppInfoApiImpl;
import com.garrero.cys.cysapp.model.net.patient.TagService;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.helper.DoctorUrls;
import com.garrero.cys.cysapp.model.bean.appinfo.response.IMGroupInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.UserInfoBYTargetId;
import com.garrero.cys.cysapp.ui.consultation.im.fragment.IMConversationFragment;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorTeamDetailActivity;
import com.garrero.cys.cysapp.ui.FragmentViewPagerAdapter;
import com.garrero.cys.cysapp.ui.patient.fragment.MyPatientDataWebFragment;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.widget.NoScrollViewPager;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.MessageListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class ConversationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * title, targetId and targetIds are read from the query parameters of the intent's data URI in
     * initData; each is null when its parameter is absent.
     */
    private String title;
    private String targetId;
    private String targetIds;
    /**
     * Parsed from the URI's last path segment; it decides the title bar, which fetch runs and the
     * path of the conversation fragment's URI.
     */
    private Conversation.ConversationType conversationType;
    /**
     * Set only by a successful group fetch with code 2000 and a non-null result; onClick reads it
     * and shows a toast while it is still null.
     */
    private IMGroupInfo groupInfo;

    private AppInfoApiImpl groupInfoService;
    private String userName;

    @ViewInject(R.id.vp_conversation)
    private NoScrollViewPager viewPager;//2个页面之间的切换

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;

    private MessageListFragment messageFragment;
    private IMConversationFragment conversationFragment;
    /**
     * Pages in tab order: index 0 is the patient data fragment and index 1 is the conversation
     * fragment, matching tabTitles.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();//Fragment 集合

    private MyPatientDataWebFragment patientDataFragment;

    /**
     * Tab labels by page index: patient data, then patient communication.
     */
    private String[] tabTitles = new String[]{"患者资料", "患者沟通"};
    private FragmentViewPagerAdapter tabAdapter;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.managerActivity(this, R.layout.rong_conversation_activity, false, "ConversationActivity");
        // initView must run first because it creates groupInfoService and patientInfoService,
        // which initData calls.
        initView();
        initData();
    }

    private void initView() {
        // Clicks on the title bar's right view go to onClick.
        right.setOnClickListener(this);
        groupInfoService = new AppInfoApiImpl();
        patientInfoService = new TagServiceImpl();
    }

    @Override
    public void eventHandlingListener() {

    }


    private TagService patientInfoService;

    private void initData() {

        // The intent must carry a data URI; a null getData() would throw here.
        title = intent.getData().getQueryParameter("title");
        targetId = intent.getData().getQueryParameter("targetId");
        targetIds = intent.getData().getQueryParameter("targetIds");

        // The data URI's last path segment picks the conversation type after upper-casing (in
        // English, whatever the device's language), so ".../conversation/group" gives GROUP. The
        // intent must carry a data URI, and the segment must name a ConversationType constant, or
        // valueOf throws.
        conversationType = Conversation.ConversationType.valueOf(
                intent.getData().getLastPathSegment().toUpperCase(
                        Locale.US));

        // Only GROUP gets a right-side title action labeled team details, which onClick handles;
        // PRIVATE gets an empty one, and any other type gets no initTitle call.
        if (conversationType == Conversation.ConversationType.GROUP) {
            this.initTitle("", title, "团队详情", R.mipmap.back);
        }

        if (conversationType == Conversation.ConversationType.PRIVATE) {
            this.initTitle("", title, "", R.mipmap.back);
        }

        // The fragment must exist before setupViewPager, which adds conversationFragment as the
        // second page.
        createConversationFragment(conversationType, targetId);
        setupViewPager();

        // The progress HUD is dismissed in both the success and the error callback of whichever
        // request runs.
        ProgressHudHelper.show(this, "");

        if (conversationType == Conversation.ConversationType.GROUP) {
            groupInfoService.getImGroupInfo(this, targetId, new ResultCallback<IMGroupInfo>() {
                @Override
                public void onSuccess(IMGroupInfo imGroupInfo) {
                    ProgressHudHelper.dismiss();
                    // Only response code 2000 with a non-null result is used; anything else leaves
                    // groupInfo null, so onClick keeps showing the toast.
                    if (imGroupInfo.code == 2000 && imGroupInfo.getResult() != null) {
                        groupInfo = imGroupInfo;
                        // The record is keyed by the group's targetId but carries the group
                        // owner's name and icon; it is saved locally, then the IM user-info cache
                        // is refreshed with the same values.
                        ImUserInfo imUserInfo = new ImUserInfo();
                        imUserInfo.setTargetId(targetId);
                        imUserInfo.setUserName(groupInfo.getResult().getOwner().getName());
                        imUserInfo.setUserIcon(groupInfo.getResult().getOwner().getIcon_url());
                        UserBeanDao.saveUser(imUserInfo);

                        UserInfo userInfo = new UserInfo(imUserInfo.getTargetId(), imUserInfo.getUserName(), Uri.parse(imUserInfo.getUserIcon()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);

                        String url = DoctorUrls.getInstance().getPatientHomePageUrl(imGroupInfo.getResult().getPatient().getId());
                        // The patient page URL and patient id go out as a TargetPair through
                        // EventBus for any subscriber of that event.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TargetEvents.TargetPair(url, imGroupInfo.getResult().getPatient().getId()));
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    ProgressHudHelper.dismiss();
                }
            });
        } else {
            // Every non-GROUP type, PRIVATE included, takes this branch and looks up user info for
            // targetId.
            patientInfoService.getImUserInfo(this, targetId, new ResultCallback<UserInfoBYTargetId>() {

                @Override
                public void onSuccess(UserInfoBYTargetId userInfoBYTargetId) {
                    ProgressHudHelper.dismiss();
                    // A null response is dropped after the HUD is dismissed, and a code other than
                    // 2000 is ignored as well.
                    if (userInfoBYTargetId == null) {
                        return;
                    }
                    if (userInfoBYTargetId.code == 2000) {
                        ImUserInfo info = new ImUserInfo();
                        info.setTargetId(targetId);
                        info.setUserName(userInfoBYTargetId.getResult().getName());
                        info.setUserIcon(userInfoBYTargetId.getResult().getIcon_url());
                        UserBeanDao.saveUser(info);

                        UserInfo userInfo = new UserInfo(info.getTargetId(), info.getUserName(), Uri.parse(info.getUserIcon()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);

                        // Unlike the group branch, this URL gets is_for_individual=true appended,
                        // and the posted id is the user result's id.
                        String url = DoctorUrls.getInstance().getPatientHomePageUrl(userInfoBYTargetId.getResult().getId()) + "&is_for_individual=true";
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TargetEvents.TargetPair(url, userInfoBYTargetId.getResult().getId()));
                    }

                }

                @Override
                public void onError(VolleyError volleyError) {
                    ProgressHudHelper.dismiss();
                }
            });
        }
    }


    /**
     * Adds the two fragments in page order and binds the tabs to the pager. With two fragments the
     * offscreen limit is 2, so both pages stay alive, and setCurrentItem(1) opens the conversation
     * tab.
     */
    public void setupViewPager() {

        patientDataFragment = new MyPatientDataWebFragment();
        fragments.add(patientDataFragment);
        fragments.add(conversationFragment);

        tabAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
                fragments, tabTitles);

        viewPager.setAdapter(tabAdapter);

        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(1);//设置显示第二页

    }


    private void createConversationFragment(Conversation.ConversationType conversationType, String targetId) {

        conversationFragment = new IMConversationFragment();

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();

        conversationFragment.setUri(uri);

    }

    /**
     * Builds the same URI shape for a MessageListFragment kept in messageFragment.
     */
    private void createMessageListFragment(Conversation.ConversationType conversationType, String targetId) {

        messageFragment = new MessageListFragment();

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();

        messageFragment.setUri(uri);

    }


    /**
     * Handles the title bar's right view. Without group info it shows a toast asking the user to
     * check the network and returns.
     */
    @Override
    public void onClick(View view) {
        if (groupInfo == null) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        // The intent is created with code 2006 when the stored doctor id equals the team's owner
        // id, and with 2009 otherwise; getDoctorId must not return null. Both cases open
        // DoctorTeamDetailActivity with the team id as teamId.
        if (CysPreferences.getDoctorId().equals(groupInfo.getResult().getTeam().getOwner_id())) {
            intent = IntentHelper.getInstance().createIntent(this, DoctorTeamDetailActivity.class, 2006);
        } else {
            intent = IntentHelper.getInstance().createIntent(this, DoctorTeamDetailActivity.class, 2009);
        }
        intent.putExtra("teamId", groupInfo.getResult().getTeam().getId());
        startActivity(intent);
    }

    /**
     * Returns the targetId parsed from the intent URI; it is null until initData has run.
     */
    public String getTargetId() {
        return targetId;
    }
}
