/*
 * One screen serves two modes, chosen by the inherited doWhat value: 2000 creates a team and 2001
 * renames an existing one passed in as the "detail" extra. The title, the pre-filled name and the
 * save action all switch on that value. Saving validates the trimmed name and asks for
 * confirmation. Both modes then call teamApi.createTeam; the rename sends the existing id and
 * description along with the new name. On code 2000 both post team detail and team list change
 * events; create also opens the new team's detail page.
 */
package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.team.TeamApi;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.team.entity.CreateDoctorTeamBean;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDetail;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import org.xutils.view.annotation.ViewInject;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面描述：创建团队、编辑团队名称页
 */
public class CreateTeamActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(value = R.id.ed_teamname)
    private EditText teamNameEdit;//团队名称输入框

    private TeamApi teamApi = new TeamApiImpl();//团队相关接口
    /**
     * Only assigned in mode 2001, and updateTeam relies on it being set.
     */
    private TeamDetail teamDetail;//传入的团队信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.team_create_activity, false, "CreateTeamActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
    }

    @Override
    public void eventHandlingListener() {
        // doWhat is inherited from BaseActivity; only the values 2000 and 2001 get a title.
        setupTitleByMode(doWhat);//根据doWhat 设置页面不同的信息内容
    }

    /**
     * 根据doWhat 设置页面不同的信息内容
     *
     * @param mode 页面类型 doWhat
     */
    public void setupTitleByMode(int mode) {
        switch (mode) {
            case 2000://新建团队
                initTitle("", "建立新团队", "保存", R.mipmap.back);//保存新建
                break;
            case 2001://修改团队名称
                initTitle("", "填写团队名称", "保存", R.mipmap.back);//设置团队详情
                // The "detail" extra must be present in mode 2001; if it is null, getName throws
                // here.
                teamDetail = (TeamDetail) intent.getSerializableExtra("detail");
                teamNameEdit.setText(teamDetail.getName());
                break;
            default:
                break;
        }

        // The listener is attached in every mode, but clicks do nothing when doWhat is neither
        // 2000 nor 2001.
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (doWhat) {
            case 2000://新建团队
                if (validateTeamName()) {
                    // The confirm dialog shows the trimmed name, which is the same value
                    // createTeam sends.
                    DialogFactory.showTitledDialogNegative(CreateTeamActivity.this, "您要创建的团队名为", teamNameEdit.getText().toString().trim(), "取消", "确定", new ColorDialog.NegativeListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {//确定团队名称
                            dialog.dismiss();
                            createTeam();
                        }
                    });
                }
                break;
            case 2001://修改团队名称
                if (validateTeamName()) {
                    DialogFactory.showTitledDialogNegative(CreateTeamActivity.this, "您要修改的团队名为", teamNameEdit.getText().toString().trim(), "取消", "确定", new ColorDialog.NegativeListener() {
                        @Override
                        public void onClick(ColorDialog dialog) {//确定修改团队名称
                            dialog.dismiss();
                            updateTeam(teamDetail);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建团队
     */
    public void createTeam() {
        ProgressHudHelper.show(this, "");
        Map<String, Object> params = new HashMap<String, Object>();
        // The name is trimmed again at send time, so surrounding spaces never reach the server.
        params.put("name", teamNameEdit.getText().toString().trim());
        // A new team always gets an empty description.
        params.put("description", "");
        teamApi.createTeam(this, params, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                ProgressHudHelper.dismiss();
                if (responseBean.code == 2000) {
                    EventBus.getDefault().post(new TargetEvents.TeamDetailChangedEvent());//新建团队接口成功，发出通知
                    EventBus.getDefault().post(new TargetEvents.TeamListChangedEvent());
                    // The cast assumes createTeam delivers a CreateDoctorTeamBean for this call; any
                    // other type throws ClassCastException.
                    CreateDoctorTeamBean teamBean = (CreateDoctorTeamBean) responseBean;
                    //进入团队详情页
                    Intent intent = IntentHelper.getInstance().createIntent(CreateTeamActivity.this, DoctorTeamDetailActivity.class, 2006);
                    // The new team's id is read from the result of the cast response and passed as
                    // the "teamId" extra.
                    intent.putExtra("teamId", teamBean.getResult().getId());
                    startActivity(intent);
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
     * 修改团队名称、保存
     */
    public void updateTeam(TeamDetail detail) {
        ProgressHudHelper.show(this, "");
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike createTeam, this request carries the team's existing id.
        params.put("id", detail.getId());
        params.put("name", teamNameEdit.getText().toString().trim());
        // The current description is sent back unchanged, so a rename keeps it.
        params.put("description", detail.getDescription());
        // Rename uses the same createTeam call as creation; only the params differ.
        teamApi.createTeam(this, params, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                ProgressHudHelper.dismiss();
                if (responseBean.code == 2000) {
                    EventBus.getDefault().post(new TargetEvents.TeamDetailChangedEvent());//接口成功，发出通知
                    EventBus.getDefault().post(new TargetEvents.TeamListChangedEvent());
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
     * 团队名称校验，长度须在1到21之间
     *
     * @return 验证通过
     */
    public boolean validateTeamName() {
        boolean result = false;
        // Counts the trimmed text: "  abc  " has length 3 and passes, all spaces gives 0 and
        // fails, and 22 characters fail.
        if (teamNameEdit.getText().toString().trim().length() > 0 && teamNameEdit.getText().toString().trim().length() <= 21) {
            result = true;
        } else {
            Toast.makeText(this, "请输入正确团队名！", Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
