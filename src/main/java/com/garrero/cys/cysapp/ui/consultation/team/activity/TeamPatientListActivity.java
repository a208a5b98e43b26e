package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientContent;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.model.bean.team.response.IMPatientGroupInfo;
import com.garrero.cys.cysapp.ui.patient.adapter.PatientListAdapter;
import com.garrero.cys.cysapp.utils.AndroidUtils;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.PopupHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ToastUtils;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import org.xutils.view.annotation.ViewInject;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咨询-团队-团队患者列表
 */
public class TeamPatientListActivity extends BaseActivity {

    @ViewInject(R.id.lv_content)
    private ListView contentList;

    private PopupHelper popupMenu;
    private String teamId;
    private String teamName;
    private TextView addPatientText;
    private TextView deletePatientText;

    /**
     * Shared with the adapter and changed in place: page 0 clears it and each later page is
     * appended to it.
     */
    private List<PatientInfo> patients = new ArrayList<PatientInfo>();
    private List<String> selectedPatientIds = new ArrayList<String>();
    /**
     * pageIndex is the zero-based page asked for next; it and hasNextPage change only after a
     * response with code 2000.
     */
    private boolean hasNextPage = false;
    private int pageIndex = 0;
    private int pageSize = 10;

    private TeamApiImpl teamService = new TeamApiImpl();
    private PatientListAdapter patientAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.list_hastitle_activity, false, TeamPatientListActivity.class.getSimpleName());
        setTranslucentStatus(R.color.colorNotityBar,true);
    }

    @Override
    public void eventHandlingListener() {
        // Runs before the popup is built, because the popup anchors on the right title button.
        initTitle("返回", "团队患者", "管理", R.mipmap.back);
        // Key must match what the starting screen puts; teamId is sent with every team request
        // from this screen.
        teamId = intent.getStringExtra("TEAMID");
        teamName = intent.getStringExtra("TEAMNAME");

        /**
         * 添加患者填充列表
         */
        patientAdapter = new PatientListAdapter(patients, this);
        contentList.setAdapter(patientAdapter);

        /**
         * 弹出窗口
         */
        initPopupWindow();

        initScrollListener();
        initTitleButtons();

        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes patients directly; this opens an IM group chat for this
                // team and patient.
                startPatientChat(teamId, patients.get(position).getmPatientId());
            }
        });
    }

    /**
     * 列表滚动监听
     */
    public void initScrollListener(){
        contentList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动停止
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Asks for the next page only once scrolling stops with the last row visible
                    // and the server reported more pages.
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && hasNextPage) {
                        loadPatients();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 按钮
     */
    public void initTitleButtons(){
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's text is the mode flag. "管理" means normal mode and opens the menu;
                // any other text means delete mode, so relabelling it changes behaviour.
                if(right.getText().toString().equals("管理")){
                    popupMenu.togglePopup();
                } else {
                    // 删除患者操作
                    if (selectedPatientIds.size() > 0) {
                        DialogFactory.showConfirmDialogNegative(TeamPatientListActivity.this, "您确定删除一共" + selectedPatientIds.size() + "位患者吗？", "取消", "确定", new ColorDialog.NegativeListener() {

                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                                // All selected ids go in one request.
                                deletePatients(selectedPatientIds);
                            }
                        });
                    } else {
                        ToastUtils.showToast(TeamPatientListActivity.this, "请选择患者");
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text is also a mode flag. "返回" closes the screen, and "取消" leaves
                // delete mode and empties the selection.
                if(back.getText().toString().equals("返回")){
                    finish();
                } else if(back.getText().toString().equals("取消")){
                    selectedPatientIds.clear();
                    right.setText("管理");
                    back.setText("返回");
                    title.setText("所有患者");
                    patientAdapter.setSelectMode(false);
                    patientAdapter.setSelectedIds(selectedPatientIds);
                    patientAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 初始化弹出组件
     */
    public void initPopupWindow(){
        //加载弹窗布局
        View view = LayoutInflater.from(this).inflate(R.layout.team_patientlistwindos_layout, null);
        // Menu actions are wired only when the layout inflated.
        if(view != null){
            //添加患者
            addPatientText  = (TextView) view.findViewById(R.id.tv_add_patient);
            //删除患者
            deletePatientText = (TextView) view.findViewById(R.id.tv_delete_patient);
            //事件监听
            initPopupActions();
        }
        //弹窗设置
        popupMenu = new PopupHelper(this, view, right);
        //创建Popup
        popupMenu.createPopup();
    }

    /**
     * 弹出窗口里面数据监听
     */
    public void initPopupActions(){

        addPatientText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加团队患者
                Intent intent = IntentHelper.getInstance().createIntent(TeamPatientListActivity.this, AddPatientToTeamActivity.class, 2003);
                // Extra key read by the add screen; it differs from the "TEAMID" key this screen
                // reads. On return, onResume reloads the list from page 0.
                intent.putExtra("TEAM_ID", teamId);
                startActivity(intent);
                popupMenu.dismissPopup();
            }
        });

        deletePatientText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除患者
                title.setText("删除患者");
                // The selection starts empty, so the count starts at 0. The new label no longer
                // equals "管理", which puts the right button in delete mode.
                right.setText("删除(" + 0 + ")");
                back.setText("取消");
                selectedPatientIds.clear();
                patientAdapter.setSelectMode(true);
                patientAdapter.setSelectedIds(selectedPatientIds);
                patientAdapter.notifyDataSetChanged();

                contentList.setAdapter(patientAdapter);

                popupMenu.dismissPopup();
            }
        });
    }


    /**
     * 加载患者数据
     */
    public void loadPatients(){
        // The HUD is dismissed in both callbacks.
        ProgressHudHelper.show(this, "");
        final int page = pageIndex;
        teamService.getTeamPatients(this, teamId, pageIndex, pageSize, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                ProgressHudHelper.dismiss();
                // Any other code leaves the list and the paging state unchanged, and so does a
                // second answer for a page that has come already.
                if (responseBean.code == 2000 && page == pageIndex) {
                    PatientListPageResult pageResult = (PatientListPageResult) responseBean;
                    PatientContent content = pageResult.getPatientContent();
                    //只有第一次时才去除数据
                    if (pageIndex == 0) {
                        patients.clear();
                    }

                    patients.addAll(content.getContent());
                    patientAdapter.setPatients(patients);
                    patientAdapter.notifyDataSetChanged();
                    // Advances only on success, so after a failure the next idle scroll asks for
                    // the same page again.
                    pageIndex++;
                    hasNextPage = content.isHas_next();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ProgressHudHelper.dismiss();
            }
        });
    }

    public void deletePatients(List<String> patientIds) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The selected ids are sent as an array under "ids".
        params.put("ids", patientIds.toArray());
        ProgressHudHelper.show(this, "");
        teamService.removePatients(this, teamId, params, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                ProgressHudHelper.dismiss();
                if (responseBean.code == 2000) {
                    AndroidUtils.showShortToast("删除成功！");
                    // On success the screen closes instead of refreshing; on any other code it
                    // stays in delete mode.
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

    public void startPatientChat(String teamId, String patientId) {
        teamService.initiateImGroup(this, teamId, patientId, new ResultCallback<IMPatientGroupInfo>() {
            @Override
            public void onSuccess(IMPatientGroupInfo temp) {
                super.onSuccess(temp);
                if (temp.code == 2000) {
                    // Opens the chat using the group id and name the server returned.
                    RongIM.getInstance().startGroupChat(TeamPatientListActivity.this, temp.getImGroupInfo().getId(), temp.getImGroupInfo().getName());
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    @Override
    protected void onResume() {
        // Every resume restarts paging at page 0, including first display and return from the add
        // screen.
        pageIndex = 0;
        loadPatients();
        super.onResume();
    }
}
