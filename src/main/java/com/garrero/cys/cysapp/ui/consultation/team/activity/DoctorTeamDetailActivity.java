/*
 * Shows one team's detail screen, with the owner header, an expandable list of doctor members
 * (group 0) and patients (group 1), and a popup menu of team actions. eventHandlingListener reads
 * the team id and starts loadTeamDetail, whose success chains into loadTeamPatients, and only that
 * second callback builds the list adapter. Exiting and dissolving follow the same path: fetch the
 * team's IM group ids into groupIds, call the server, remove each group conversation locally, post
 * TeamListChangedEvent and finish. The BaseActivity value doWhat == 2006 switches the screen into
 * a mode where the management entries and doctor invitation are enabled and the owner is listed
 * first. A TeamDetailChangedEvent on EventBus reruns the whole load.
 */
package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientContent;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.model.bean.team.entity.TeamDoctorComparable;
import com.garrero.cys.cysapp.model.bean.team.response.IMPatientGroupInfo;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDetail;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDetailResult;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDocMembers;
import com.garrero.cys.cysapp.model.bean.team.response.TeamGroupIds;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.ui.consultation.im.activity.ConversationActivity;
import com.garrero.cys.cysapp.ui.consultation.team.adapter.TeamDetailExpandableAdapter;
import com.garrero.cys.cysapp.utils.ActivityStack;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.PopupHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.garrero.cys.cysapp.widget.DrawableCenterTextView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc: 联系人 团队详情处理
 */

public class DoctorTeamDetailActivity extends BaseActivity {

  /**
   * Filled by xUtils view injection. setPopupListeners attaches listeners to doctorTextView,
   * patientTextView and contactListView, so injection has to have happened before it runs.
   */
  @ViewInject(R.id.tv_docter)
  private DrawableCenterTextView doctorTextView;
  @ViewInject(R.id.tv_patient)
  private DrawableCenterTextView patientTextView;
  @ViewInject(R.id.img_doctorpic)
  private ImageView doctorPicView;
  @ViewInject(R.id.tv_teamname)
  private TextView teamNameView;
  @ViewInject(R.id.tv_ownername)
  private TextView ownerNameView;
  @ViewInject(R.id.lv_contact)
  private ExpandableListView contactListView;
  /**
   * These popup entries stay null until initPopup finds them in the inflated popup layout, and
   * setPopupListeners dereferences them right after.
   */
  private TextView editNameView;

  private LinearLayout myTeamLayout;
  private TextView outTeamView;
  private TextView deleteTeamView;
  private TextView deleteDoctorView;
  private TextView deletePatientView;
  private PopupHelper morePopup;

  /**
   * Read from the launching intent and only passed on to TeamPatientListActivity.
   */
  private String teamName;
  private String teamId;
  private int role;
  private View popupView;

  private TeamDetail teamDetail;
  private TeamApiImpl teamService;
  /**
   * Holds the IM group ids fetched just before an exit or dissolve. The server callback reads them
   * later to remove each group conversation.
   */
  private List<String> groupIds;
  /**
   * Replaced wholesale by loadTeamPatients. The child-click handler indexes it by childPosition,
   * which matches the adapter because the same list is its second group.
   */
  private List<PatientInfo> patients = new ArrayList<>();
  private List<String> tempIds = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registering here and unregistering in onDestroy limits event delivery to this activity's
    // lifetime.
    EventBus.getDefault().register(this);
    managerActivity(this, R.layout.team_detail_activity, false, "TeamDetailActivity");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * 成员变量赋值
   */
  private void initFields() {
    teamService = new TeamApiImpl();
    groupIds = new ArrayList<>();
  }

  @Override
  public void eventHandlingListener() {
    // Must run first, because loadTeamDetail and the exit and dissolve paths all use teamService
    // and groupIds.
    initFields();
    //设置绿色标题，主标题，副标题，左边的图片
    initTitle("", "团队详情", "管理", R.mipmap.back);
    // Read before loadTeamDetail because every request in this screen is keyed by teamId.
    teamId = intent.getStringExtra("teamId");
    teamName = intent.getStringExtra("TEAMNAME");

    loadTeamDetail();
    // The right-button listener only touches morePopup when clicked, so binding it before
    // initPopup creates the popup is fine.
    bindRightClick();
    initPopup();
  }

  /**
   * 设置右侧按钮点击事件处理
   */
  public void bindRightClick() {
    right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        morePopup.togglePopup();
      }
    });
  }

  /**
   * 初始化右侧按钮弹出窗口
   */
  public void initPopup() {
    popupView = LayoutInflater.from(this).inflate(R.layout.team_detailwindos_layout, null);
    if (popupView != null) {
      editNameView = (TextView) popupView.findViewById(R.id.tv_edit_name);
      outTeamView = (TextView) popupView.findViewById(R.id.tv_outteam);
      deleteTeamView = (TextView) popupView.findViewById(R.id.tv_delete_team);
      myTeamLayout = (LinearLayout) popupView.findViewById(R.id.ly_myteam);
      deleteDoctorView = (TextView) popupView.findViewById(R.id.tv_delete_doctor);
      deletePatientView = (TextView) popupView.findViewById(R.id.tv_delete_patient);
      // In mode 2006 the exit entry is hidden and the ly_myteam group stays visible. In any other
      // mode that group is hidden instead.
      if (this.doWhat == 2006) {
        outTeamView.setVisibility(View.GONE);
      } else {
        myTeamLayout.setVisibility(View.GONE);
      }
    }
    // Anchored to the title's right button and created once; togglePopup and dismissPopup reuse
    // the same instance.
    morePopup = new PopupHelper(this, popupView, right);
    morePopup.createPopup();
    setPopupListeners();
  }

  /**
   * 设置弹出窗口、按钮及列表的点击事件
   */
  public void setPopupListeners() {
    editNameView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = IntentHelper.getInstance().createIntent(DoctorTeamDetailActivity.this, CreateTeamActivity.class, 2001);
        // Passes whatever teamDetail is currently loaded, which is still null if the detail
        // request has not yet succeeded.
        intent.putExtra("detail", teamDetail);
        startActivity(intent);
        morePopup.dismissPopup();
      }
    });
    outTeamView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The click comes from inside the open popup, so togglePopup closes it before the confirm
        // dialog appears.
        morePopup.togglePopup();
        DialogFactory.showConfirmDialogNegative(DoctorTeamDetailActivity.this,
            "退出团队，您加入该团队的患者也将退出",
            "取消", "确定", new ColorDialog.NegativeListener() {
              @Override
              public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                // Runs only after the user confirms in the dialog. The cancel button leaves the
                // team untouched.
                exitTeam(teamId);
              }
            });
      }
    });
    deleteTeamView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        morePopup.dismissPopup();
        DialogFactory.showConfirmDialogNegative(DoctorTeamDetailActivity.this,
            "确定要解散团队？",
            "取消", "确定", new ColorDialog.NegativeListener() {
              @Override
              public void onClick(ColorDialog dialog) {
                dialog.dismiss();
                dissolveTeam(teamId);
              }
            });
      }
    });
    deleteDoctorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        morePopup.togglePopup();
        Intent intent = IntentHelper.getInstance().createIntent(DoctorTeamDetailActivity.this, TeamDoctorListActivity.class, 2006);
        intent.putExtra("TEAMDETAIL", teamDetail);
        startActivity(intent);
      }
    });
    deletePatientView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        morePopup.togglePopup();
        Intent intent = new Intent(DoctorTeamDetailActivity.this, TeamPatientListActivity.class);
        intent.putExtra("TEAMID", teamId);
        intent.putExtra("TEAMNAME", teamName);
        startActivity(intent);
      }
    });
    doctorTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Doctor invitation is opened only in mode 2006. Any other mode just shows a toast.
        if (doWhat == 2006) {
          MobclickAgent.onEvent(DoctorTeamDetailActivity.this, "team_invitation");
          Intent intent = IntentHelper.getInstance().createIntent(DoctorTeamDetailActivity.this, AddDoctorToTeamActivity.class, 2002);
          intent.putExtra("TEAM_ID", teamId);
          startActivity(intent);
          morePopup.dismissPopup();
        } else {
          AndroidUtils.showShortToast("该功能尚未开通，请联系团队创建者邀请医生");
        }
      }
    });
    patientTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = IntentHelper.getInstance().createIntent(DoctorTeamDetailActivity.this, AddPatientToTeamActivity.class, 2003);
        intent.putExtra("TEAM_ID", teamId);
        startActivity(intent);
        morePopup.dismissPopup();
      }
    });
    contactListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Only group 1, the patient group, reacts to clicks; doctor rows are ignored. The progress
        // HUD shown here is dismissed in openPatientChat's callbacks. Returning false leaves the
        // list's default child-click handling in place.
        if (groupPosition == 1) {
          ProgressHudHelper.show(DoctorTeamDetailActivity.this, "");
          openPatientChat(teamId, patients.get(childPosition).getmPatientId(), patients.get(childPosition).getmPatientName());
        }
        return false;
      }
    });
  }

  /**
   * 退出团队
   */
  public void exitTeam(final String teamId) {
    ProgressHudHelper.show(this, "");
    // groupIds is cleared and then replaced by the server list, so the removal loop in quitTeam
    // only works on ids from this request. If the fetch fails, only the HUD is dismissed and no
    // quit request is sent.
    groupIds.clear();
    teamService.getTeamGroupIds(this, teamId, new ResultCallback<TeamGroupIds>() {
      @Override
      public void onSuccess(TeamGroupIds obj) {
        super.onSuccess(obj);
        groupIds = obj.getGroupIds();
        quitTeam(teamId);
      }

      @Override
      public void onError(VolleyError volleyError) {
        super.onError(volleyError);
        ProgressHudHelper.dismiss();
      }
    });
  }

  /**
   * 退出接口数据处理
   */
  private void quitTeam(String teamId) {

    teamService.quitTeam(this, teamId, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBean result) {
        ProgressHudHelper.dismiss();
        // Code 2000 means success. Any other code only dismisses the HUD, leaving the screen open
        // with no message.
        if (result.code == 2000) {
          for (String groupId : groupIds) {
            // Each local group conversation is removed without waiting; the empty callbacks mean a
            // failed removal neither blocks nor reports anything.
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, groupId,
                new RongIMClient.ResultCallback<Boolean>() {
                  @Override
                  public void onSuccess(Boolean b) {
                  }

                  @Override
                  public void onError(RongIMClient.ErrorCode errorCode) {

                  }
                });
          }
          Toast.makeText(DoctorTeamDetailActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
          // The event lets team-list screens refresh. Then any ConversationActivity still in the
          // stack is closed before this screen finishes.
          EventBus.getDefault().post(new TargetEvents.TeamListChangedEvent());
          ActivityStack.getInstance().finishActivity(ConversationActivity.class);
          finish();
        }
      }

      @Override
      public void onError(VolleyError volleyError) {
        ProgressHudHelper.dismiss();
      }
    });
  }

  /**
   * 解散团队
   */
  public void dissolveTeam(final String teamId) {
    ProgressHudHelper.show(this, "");
    groupIds.clear();
    teamService.getTeamGroupIds(this, teamId, new ResultCallback<TeamGroupIds>() {
      @Override
      public void onSuccess(TeamGroupIds obj) {
        super.onSuccess(obj);
        groupIds = obj.getGroupIds();
        dissolveTeamRequest(teamId);
      }

      @Override
      public void onError(VolleyError volleyError) {
        super.onError(volleyError);
        ProgressHudHelper.dismiss();
      }
    });
  }


  /**
   * 解散接口数据处理
   */
  private void dissolveTeamRequest(String teamId) {
    // Same sequence as quitTeam, but it calls deleteTeam and shows the dissolve message on
    // success.
    teamService.deleteTeam(this, teamId, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBean result) {
        super.onSuccess(result);
        ProgressHudHelper.dismiss();
        if (result.code == 2000) {
          for (String groupId : groupIds) {
            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, groupId,
                new RongIMClient.ResultCallback<Boolean>() {
                  @Override
                  public void onSuccess(Boolean b) {
                  }

                  @Override
                  public void onError(RongIMClient.ErrorCode errorCode) {

                  }
                });
          }
          Toast.makeText(DoctorTeamDetailActivity.this, "解散团队成功", Toast.LENGTH_SHORT).show();
          EventBus.getDefault().post(new TargetEvents.TeamListChangedEvent());
          ActivityStack.getInstance().finishActivity(ConversationActivity.class);
          finish();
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
   * 加载团队详情数据
   */
  public void loadTeamDetail() {
    // The HUD is dismissed in this callback and dismissed again by loadTeamPatients, which this
    // callback starts on success.
    ProgressHudHelper.show(this, "");
    teamService.getTeamDetail(this, teamId, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBean result) {
        super.onSuccess(result);
        ProgressHudHelper.dismiss();
        if (result.code == 2000) {
          teamDetail = ((TeamDetailResult) result).getTeamDetail();
          TeamDoctorComparable teamDoctorComparable = new TeamDoctorComparable();
          // sortASC is a static flag that the comparator reads. It is set to false before the sort
          // and stays false afterwards for every other user of TeamDoctorComparable.
          TeamDoctorComparable.sortASC = false;
          Collections.sort(teamDetail.getMembers(), teamDoctorComparable);
          // 补全自己
          if (doWhat == 2006) {
            TeamDocMembers docMembers = new TeamDocMembers();
            docMembers.setDoctor(teamDetail.getOwner());
            docMembers.setStatus(1);
            // The owner is inserted after sorting, so it stays at index 0 whatever the
            // comparator's order. Each reload fetches a fresh teamDetail, so repeated loads do not
            // stack extra owner entries.
            teamDetail.getMembers().add(0, docMembers);
          }
          //加载图片，显示团队名字
          x.image().bind(doctorPicView, teamDetail.getOwner().getIcon(), ImageOptionsCache.createCircleOptions());
          // Appends the suffix to the owner's name, e.g. an owner named X is shown as "X团队".
          ownerNameView.setText(teamDetail.getOwner().getName() + "团队");
          teamNameView.setText((teamDetail.getName()));

          // Refreshed before the patient request starts, so the shared status map already matches
          // the new member list when the adapter is built.
          updateMemberStatus();
          loadTeamPatients();
        } else if (teamDetail != null) {
          title.setText(teamDetail.getName());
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
   * 加载团队患者数据
   */
  public void loadTeamPatients() {
    // Requests page 0 with size 1000. This one call is the only patient load, so any patients
    // beyond the first 1000 are never fetched.
    teamService.getTeamPatients(this, teamId, 0, 1000, new ResponseCallback() {
      @Override
      public void onSuccess(ResponseBean result) {
        ProgressHudHelper.dismiss();
        if (result.code == 2000) {
          PatientContent patientContent = ((PatientListPageResult) result).getPatientContent();
          if (patientContent != null) {
            patients = patientContent.getContent();
            // A new adapter is built on every load, with members as group 0 and patients as group
            // 1, so a reload rebuilds the whole list. If patientContent is null, the adapter is
            // left as it was.
            contactListView.setAdapter(new TeamDetailExpandableAdapter(DoctorTeamDetailActivity.this, teamDetail.getMembers(), patients));
            // Each group is expanded only when it has rows.
            if (teamDetail.getMembers().size() > 0) {
              contactListView.expandGroup(0);
            }
            if (patients.size() > 0) {
              contactListView.expandGroup(1);
            }
          }
        }
      }

      @Override
      public void onError(VolleyError volleyError) {
        ProgressHudHelper.dismiss();
      }
    });
  }


  /**
   * 打开患者群聊
   */
  public void openPatientChat(String teamId, String patientId, final String patientName) {
    teamService.initiateImGroup(this, teamId, patientId, new ResultCallback<IMPatientGroupInfo>() {
      @Override
      public void onSuccess(IMPatientGroupInfo obj) {
        super.onSuccess(obj);
        ProgressHudHelper.dismiss();
        // On code 2000 the IM group chat opens with the id and name returned by the server. Other
        // codes only close the HUD.
        if (obj.code == 2000) {
          RongIM.getInstance().startGroupChat(DoctorTeamDetailActivity.this, obj.getImGroupInfo().getId(), obj.getImGroupInfo().getName());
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
   * 更新成员状态
   */
  public void updateMemberStatus() {
    // doctorStatusMap is a static map on CysApplication, keyed by doctor id. Clearing it and
    // refilling it makes it mirror only this team's members. If a doctor id appears twice, the
    // later member's status wins. In mode 2006 the inserted owner is recorded with status 1.
    CysApplication.doctorStatusMap.clear();
    for (TeamDocMembers member : teamDetail.getMembers()) {
      CysApplication.doctorStatusMap.put(member.getDoctor().getId(), member.getStatus());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(TargetEvents.TeamDetailChangedEvent e) {
    // Delivered on the main thread because the reload ends up touching views and the list adapter.
    loadTeamDetail();
  }

}
