/*
 * Lists the team invitations other doctors have sent to the current doctor and lets the doctor
 * accept one. The list is requested in onCreate through initData. On code 2000 the returned items
 * are stored both here and in the static CysApplication.teamInvitations, then shown through a new
 * adapter. joinTeam confirms an invitation by team id, posts TeamListChangedEvent, and closes the
 * screen.
 */
package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.team.TeamApi;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.team.response.TeamInvitationListItem;
import com.garrero.cys.cysapp.model.bean.team.response.TeamInvitationListResult;
import com.garrero.cys.cysapp.ui.consultation.team.adapter.TeamInvitationAdapter;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 界面描述：我的受邀请信息，进入展示被其他医生邀请入团队的信息
 */
public class DoctorInvitationListActivity extends BaseActivity {

    @ViewInject(R.id.lv_invitationinfo)
    private ListView invitationListView;//邀请信息列表

    /**
     * Starts as an empty list and is replaced by the server's list object after a successful load.
     */
    private List<TeamInvitationListItem> invitations;//邀请信息集合
    private TeamInvitationAdapter adapter;//邀请信息adapter
    private TeamApi teamApi;//团队相关接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.activity_doctor_invitation_list, false, "DoctorInvitationListActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        // Called after managerActivity so the list view is in place when the response arrives and
        // sets the adapter.
        initData();
    }

    private void initData() {
        teamApi = new TeamApiImpl();
        // An empty list before the response means the field is never null, even if loading fails.
        invitations = new ArrayList<>();
        loadInvitations();
    }

    @Override
    public void eventHandlingListener() {
        initTitle("", "受邀信息", "", R.mipmap.back);
    }

    /**
     * 获取邀请信息
     */
    public void loadInvitations() {
        ProgressHudHelper.show(this, "");
        teamApi.getInvitations(this, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                ProgressHudHelper.dismiss();
                if (responseBean.code == 2000) {
                    // The cast assumes getInvitations delivers a TeamInvitationListResult; any
                    // other type throws ClassCastException.
                    invitations = ((TeamInvitationListResult) responseBean).getInvitaitons();
                    // The same list object is published to the application-wide static field, so
                    // other code sees this latest load.
                    CysApplication.teamInvitations = invitations;
                    // A fresh adapter is built on every load rather than updating an existing one.
                    adapter = new TeamInvitationAdapter(invitations, DoctorInvitationListActivity.this);
                    invitationListView.setAdapter(adapter);//设置邀请列表adapter
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                ProgressHudHelper.dismiss();
            }
        });
    }

    /**
     * 加入团队
     *
     * @param teamId 团队id
     */
    public void joinTeam(String teamId) {
        // The HUD is dismissed on both outcomes; only code 2000 refreshes, toasts and closes.
        ProgressHudHelper.show(this, "");
        teamApi.confirmInvitation(this, teamId, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                ProgressHudHelper.dismiss();
                if (responseBean.code == 2000) {
                    // Only the team list event is posted here, not the team detail event.
                    EventBus.getDefault().post(new TargetEvents.TeamListChangedEvent());
                    Toast.makeText(DoctorInvitationListActivity.this, "加入团队成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                ProgressHudHelper.dismiss();
            }
        });
    }
}
