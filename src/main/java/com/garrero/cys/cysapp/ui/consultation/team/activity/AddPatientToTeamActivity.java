/*
 * Shows the doctor's patient list in selectable mode and adds the chosen patients to a team. The
 * title bar's right button reads the fragment's selected ids and asks for confirmation. On
 * confirmation, invitePatients sends the ids with the team id from the TEAM_ID extra. On code 2000
 * it posts TeamDetailChangedEvent and closes.
 */
package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.team.TeamApi;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.ui.patient.fragment.PatientSortListFragment;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 界面描述：添加患者到团队页，我的患者页面展示
 */
public class AddPatientToTeamActivity extends BaseActivity {
    private PatientSortListFragment patientFragment;//患者列表fragment

    /**
     * Starts empty; at button press it is replaced by the fragment's own list object, not a copy.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();//被选中的患者id集合
    private TeamApi teamApi = new TeamApiImpl();//团队相关接口
    private String teamId;//团队id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.patient_sortmain_layout, false, "AddPatientToTeamActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
    }

    @Override
    public void eventHandlingListener() {
        initTitle("", "我的患者", "完成", R.mipmap.back);
        // The fragment is declared in the layout, so it can be looked up by id once the content
        // view is set.
        patientFragment = (PatientSortListFragment) getSupportFragmentManager().findFragmentById(R.id.contact_fagment);
        // Without this the list would not record selections, and selectedPatientIds would stay
        // empty.
        patientFragment.setSelectable(true);//设置患者列表可选
        teamId = intent.getStringExtra("TEAM_ID");

        // right is the title bar's right view from BaseActivity, labelled "完成" by initTitle above.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIds = patientFragment.selectedPatientIds;//为选好的患者id集合
                // An empty selection never reaches the server; it only shows a prompt.
                if (selectedIds.size() > 0) {
                    // The dialog text includes the count, e.g. three selected ids give
                    // "您确定添加一共3位患者吗？".
                    DialogFactory.showConfirmDialogNegative(AddPatientToTeamActivity.this, "您确定添加一共" + selectedIds.size() + "位患者吗？", "取消", "确定", new ColorDialog.NegativeListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {//选择确定按钮
                            dialog.dismiss();
                            invitePatients();
                        }
                    });
                } else {
                    ToastUtils.showToast(AddPatientToTeamActivity.this, "请选择患者！");//未选择患者，提示
                }
            }
        });
    }

    /**
     * 邀请患者加入团队
     */
    public void invitePatients() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The whole id list is sent under the single key "ids".
        params.put("ids", selectedIds);
        ProgressHudHelper.show(this, "");
        teamApi.addPatients(this, teamId, params, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                ProgressHudHelper.dismiss();
                // On any code other than 2000 the HUD is gone but the screen stays open with the
                // selection intact.
                if (responseBean.code == 2000) {
                    EventBus.getDefault().post(new TargetEvents.TeamDetailChangedEvent());//邀请患者成功，发出通知刷新列表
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
