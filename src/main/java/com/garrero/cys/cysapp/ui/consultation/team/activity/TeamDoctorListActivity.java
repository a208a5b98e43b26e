/*
 * Shows a team's doctors from the TeamDetail passed in the intent and lets the user delete
 * selected doctors or open the add-doctor screen. The right button's text decides its action: 管理
 * toggles a popup with add and delete entries, and any other text asks to confirm deleting
 * selectedDoctorIds. The popup's delete entry removes the first member into selfMember, and the
 * back button, while it reads 取消, clears the selection and puts that member back at the front.
 * updateDoctorStatusMap fills the static doctor-id-to-status map and makes CysApplication share
 * it, and SearchDoctorActivity writes into it after invites.
 */
package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDetail;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDocMembers;
import com.garrero.cys.cysapp.ui.consultation.team.adapter.DeleteDoctorAdapter;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.PopupHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ToastUtils;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamDoctorListActivity extends BaseActivity {

    @ViewInject(R.id.lv_content)
    private ListView doctorListView;
    private TeamDetail teamDetail;
    /**
     * Taken from teamDetail; the entry and delete-mode steps remove its first element, and cancel
     * reinserts selfMember there.
     */
    private List<TeamDocMembers> members;
    /**
     * Passed to the delete-mode adapters, counted before the confirmation dialog, sent by
     * deleteDoctors and cleared by cancel.
     */
    private List<String> selectedDoctorIds = new ArrayList<String>();
    /**
     * Points at the most recently created instance; being public and static, it can be reached
     * from other classes.
     */
    public static TeamDoctorListActivity instance;

    // 管理PopupWindow，显示添加按钮
    private TextView addDoctorView, deleteDoctorView;
    private PopupHelper popupWindow;

    private TeamApiImpl teamApi = new TeamApiImpl();

    /**
     * Static and shared: updateDoctorStatusMap makes CysApplication.doctorStatusMap point at this
     * same map.
     */
    public static Map<String, Integer> doctorStatusMap = new HashMap<>();
    /**
     * Holds the member removed on entering delete mode, so cancel can restore it at index 0.
     */
    private TeamDocMembers selfMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.list_hastitle_activity, false, "TeamDoctorListActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        instance = this;
    }

    @Override
    public void eventHandlingListener(){
        initTitle("", "", "", R.mipmap.back);
        teamDetail  = (TeamDetail)intent.getSerializableExtra("TEAMDETAIL");
        // doWhat 2006 marks the team as the user's own; otherwise the owner's name is shown, so a
        // team named A owned by B gives A(B团队).
        if(doWhat == 2006) {
            title.setText(teamDetail.getName() + "(我的团队)");
            right.setText("管理");
        } else {
            title.setText(teamDetail.getName() + "(" + teamDetail.getOwner().getName() + "团队)");
            right.setText("");
        }
        members = teamDetail.getMembers();
        // These texts replace the ones just set, so the screen opens titled 选择医生 with 删除 on the
        // right, which the right button treats as delete mode.
        title.setText("选择医生");
        right.setText("删除");
        // The first member is removed before display, so the adapter and updateDoctorStatusMap see
        // only the remaining members.
        members.remove(0);
        DeleteDoctorAdapter adapter = new DeleteDoctorAdapter(members, this.selectedDoctorIds, this);
        doctorListView.setAdapter(adapter);

        // Runs after the removal, so the status map covers only the members shown.
        updateDoctorStatusMap();
        // Creates popupWindow before the button listeners are installed, since the 管理 branch calls
        // togglePopup on it.
        initPopupWindow();
        setButtonListeners();
    }

    public void setButtonListeners() {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 当前为管理模式
                if(right.getText().toString().equals("管理")) {
                    popupWindow.togglePopup();
                }
                // 当前为删除医生模式
                else {
                    // Deletion needs at least one selected doctor and a confirmation; the dialog
                    // warns that patients imported by that doctor leave the team too.
                    if(selectedDoctorIds.size() > 0) {
                        DialogFactory.showTitledDialogNegative(TeamDoctorListActivity.this, "确定要删除医生？",
                                "该医生导入的患者将会移除团队", "取消", "确定", new ColorDialog.NegativeListener() {
                                    @Override
                                    public void onClick(ColorDialog dialog) {
                                        dialog.dismiss();
                                        deleteDoctors(selectedDoctorIds);
                                    }
                                });
                    }
                    else
                        ToastUtils.showToast(TeamDoctorListActivity.this, "请选择医生");
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While back reads 取消 it acts as cancel: it clears the selection, restores
                // selfMember at index 0 and resets the title and right button to management mode.
                // Any other text closes the screen.
                if(back.getText().toString().equals("取消")) {
                    selectedDoctorIds.clear();
                    members.add(0, selfMember);
                    back.setText("返回");
                    title.setText(teamDetail.getName() + "(我的团队)");
                    right.setText("管理");
                    // This adapter is built without the selection list, unlike the delete-mode
                    // ones.
                    doctorListView.setAdapter(new DeleteDoctorAdapter(members, TeamDoctorListActivity.this));
                } else
                    finish();
            }
        });
    }

    /**
     * 描述：初始化PopupWindow
     * 功能：调用初始化工具类
     * @return void
     */
    public void initPopupWindow() {
        // 首先填充布局文件，作为PopupWindow的显示内容
        View view = LayoutInflater.from(this).inflate(R.layout.team_doclistwindos_layout, null);
        // 获取对应控件并性设置监听器
        if(view != null) {
            addDoctorView = view.findViewById(R.id.tv_add_doctor);
            deleteDoctorView = view.findViewById(R.id.tv_delete_doctor);
            setPopupListeners();
        }
        // 实例化PopupWindow对象
        popupWindow = new PopupHelper(this, view, right);
        popupWindow.createPopup();
    }

    public void setPopupListeners() {
        addDoctorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建添加医生页面Intent
                Intent intent = IntentHelper.getInstance().createIntent(TeamDoctorListActivity.this, AddDoctorToTeamActivity.class, 2002);
                intent.putExtra("TEAM_ID", teamDetail.getId());
                // 开始跳转
                startActivity(intent);
                // 隐藏
                popupWindow.dismissPopup();
            }
        });

        deleteDoctorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title.setText("删除医生");
                // The counter starts at 删除(0); because the text no longer reads 管理, the next press
                // of the right button asks to confirm deletion.
                right.setText("删除(0)");
                back.setText("取消");
                // The member taken off the front on entering delete mode is the one cancel puts back.
                selfMember = members.remove(0);
                doctorListView.setAdapter(new DeleteDoctorAdapter(members, selectedDoctorIds, TeamDoctorListActivity.this));
                popupWindow.dismissPopup();
            }
        });
    }

    public void deleteDoctors(List<String> ids) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The ids list itself is sent under the key ids; on code 2000 the event is posted and the
        // screen closes, and otherwise the screen and the selection stay.
        paramsMap.put("ids", ids);
        ProgressHudHelper.show(TeamDoctorListActivity.this, "");
        teamApi.removeDoctors(this, teamDetail.getId(), paramsMap, new ResponseCallback() {
            @Override
            public void onResponse(ResponseBean response) {
                super.onResponse(response);
                ProgressHudHelper.dismiss();
                if(response.code == 2000) {
                    // 通知团队成员变化
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TargetEvents.TeamDetailChangedEvent());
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

    /**
     * 描述：更新医生可邀请状态
     * 功能：更新医生可邀请状态
     * @return void
     */
    public void updateDoctorStatusMap() {
        // Cleared first so that doctors no longer in members keep no old status; if a doctor id
        // appears twice, the later member's status wins.
        doctorStatusMap.clear();
        for(TeamDocMembers doctorMember:members) {
            doctorStatusMap.put(doctorMember.getDoctor().getId(), doctorMember.getStatus());
        }
        // After these lines, CysApplication.doctorStatusMap is this activity's doctorStatusMap, not a copy,
        // so writes through either field are seen by both.
        CysApplication.doctorStatusMap = null;
        CysApplication.doctorStatusMap = doctorStatusMap;
    }
}
