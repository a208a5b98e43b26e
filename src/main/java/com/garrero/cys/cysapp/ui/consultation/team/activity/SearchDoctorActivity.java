/*
 * Searches the server for doctors or patients by keyword and lists the results, choosing the mode
 * from doWhat: 2002 searches doctors, and 2003 loads patients at once and lets the user add
 * selected ones to the team. The right title button, the scroll listener and the network callbacks
 * share pageIndex, pageSize and hasNextPage. A button press resets paging to page 0, each
 * successful response appends its page and advances pageIndex, and scrolling asks for another page
 * only while the last response reported one. Inviting a doctor writes status 0 into the
 * application-wide status map and posts a team-changed event; adding patients sends selectedIds
 * and closes the screen on success.
 */
package com.garrero.cys.cysapp.ui.consultation.team.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.app.CysApplication;
import com.garrero.cys.cysapp.event.TargetEvents;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.model.team.TeamApiImpl;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.entity.DoctorInfo;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorListContent;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorListResult;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientContent;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.ui.consultation.team.adapter.SearchDoctorAdapter;
import com.garrero.cys.cysapp.ui.consultation.team.adapter.SearchPatientAdapter;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;
import com.garrero.cys.cysapp.utils.ToastUtils;
import com.garrero.cys.cysapp.utils.dialog.ColorDialog;
import com.garrero.cys.cysapp.utils.dialog.DialogFactory;
import org.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：搜索医生或者患者界面
 */
public class SearchDoctorActivity extends BaseActivity {

    /**
     * Bound from the layout set in onCreate by xUtils view injection; its trimmed text is both the
     * URL-encoded query and the highlight keyword handed to the adapters.
     */
    @ViewInject(R.id.ed_content)
    public EditText searchInput;

    @ViewInject(R.id.lv_search)
    private ListView resultList;

    // 远程服务器请求类
    private DoctorApiImpl doctorApi = new DoctorApiImpl();
    private TagServiceImpl patientApi = new TagServiceImpl();
    private TeamApiImpl teamApi = new TeamApiImpl();

    // 集合对象，界面适配器，搜索的目标类型由doWhat变量识别
    private List<DoctorInfo> doctorResults = new ArrayList<DoctorInfo>();
    /**
     * Filled only by searchPatients; page 0 replaces its contents and later pages are appended.
     */
    private List<PatientInfo> patientResults = new ArrayList<PatientInfo>();
    /**
     * Set on the list only in the 2002 flow or when the search box is emptied.
     */
    private SearchDoctorAdapter doctorAdapter = new SearchDoctorAdapter(this);

    // 分页参数相关变量
    private boolean hasNextPage = false;
    /**
     * Zero-based page to request next; each successful response adds one, and a button press sets
     * it back to 0.
     */
    private int pageIndex = 0;
    /**
     * 10 rows per page for doctor searches and button-triggered patient searches; the 2003 flow
     * starts at 1000 so that its first load fetches one large page.
     */
    private int pageSize = 10;
    /**
     * Read from the TEAM_ID extra in both flows and sent with the invite and add-patient requests.
     */
    private String teamId;

    // 当前被选中的待添加患者列表
    private List<String> selectedIds = new ArrayList<String>();
    /**
     * Built with selectedIds, the same list that the add confirmation counts and that
     * addSelectedPatients sends.
     */
    private SearchPatientAdapter patientAdapter = new SearchPatientAdapter(this, selectedIds);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.filtersearch_activity, false, "FilterSearchActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
    }

    /**
     * Configures the screen from doWhat: 2002 shows the doctor adapter and waits for a search.
     * 2003 shows the patient adapter and searches at once with the current text, which may be
     * empty because searchPatients does not check for a keyword. Any other doWhat sets no adapter,
     * but the button and scroll listeners are still installed.
     */
    @Override
    public void eventHandlingListener(){
        // 如果当前是搜索医生业务流程
        if(doWhat == 2002) {
            teamId = intent.getStringExtra("TEAM_ID");
            initTitle("", "搜索医生", "搜索", R.mipmap.back);
            searchInput.setHint("请输入医生关键字");
            resultList.setAdapter(doctorAdapter);
        }
        // 如果当前是搜索患者业务流程
        else if(doWhat == 2003) {
            teamId = intent.getStringExtra("TEAM_ID");
            initTitle("", "搜索患者", "搜索", R.mipmap.back);
            searchInput.setHint("请输入患者关键字");
            resultList.setAdapter(patientAdapter);
            // Set before searchPatients so that the first request, for page 0, asks for up to 1000
            // patients; a later press of the search button lowers it back to 10.
            pageSize = 1000;
            searchPatients();
        }
        setRightClickListener();
        setScrollListener();
    }

    /**
     * 描述：右按钮响应事件
     * 功能：进行搜索
     * @return void
     */
    public void setRightClickListener() {
        // In the patient flow the button's text picks the branch: while it reads 搜索, a press
        // restarts the search at page 0 with 10 rows per page, and any other text is treated as
        // the add step. In the doctor flow every press calls searchDoctors.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 当前为搜索医生流程
                if(doWhat == 2002) {
                    pageIndex = 0;
                    pageSize = 10;
                    searchDoctors();
                }
                // 搜索患者
                else {
                    // 当前为搜索列表
                    if(right.getText().toString().equals("搜索")) {
                        pageIndex = 0;
                        pageSize = 10;
                        searchPatients();
                    }
                    // 当前为添加列表
                    else {
                        // 选择了至少一个患者再做添加
                        if(selectedIds.size() > 0) {
                            // Adding happens only after the user confirms in the dialog; the
                            // message counts selectedIds, so 3 selected patients gives
                            // 您确定添加一共3位患者吗？.
                            DialogFactory.showConfirmDialogNegative(SearchDoctorActivity.this, "您确定添加一共" + selectedIds.size() + "位患者吗？",
                                    "取消", "确定", new ColorDialog.NegativeListener() {
                                        @Override
                                        public void onClick(ColorDialog dialog) {
                                            dialog.dismiss();
                                            addSelectedPatients();
                                        }
                                    });
                        }
                        else
                            ToastUtils.showToast(SearchDoctorActivity.this, "请选择患者！");
                    }
                }
            }
        });
    }

    /**
     * 描述：搜索结果列表滑动加载更多数据
     * 功能：使用listview的滑动到列表底端的做触发事件
     * @return void
     */
    public void setScrollListener() {
        // Fires when scrolling stops with the last row visible; with 10 rows loaded, getCount() is
        // 10 and the trigger position is 9. hasNextPage gates the request, so nothing is fetched
        // after a last page or before the first successful response.
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // 如果列表切换到静止状态并且处于底部位置
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && absListView.getLastVisiblePosition() == absListView.getCount()-1) {
                    // 如果当前为搜索医生流程
                    if(doWhat == 2002) {
                        if(hasNextPage)
                            searchDoctors();
                    }
                    else if(doWhat == 2003) {
                        if(hasNextPage)
                            searchPatients();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * 描述：设置搜索框的监听器
     * 功能：监听搜索框
     * @return void
     */
    public void setSearchTextWatcher() {
        // Emptying the box clears doctorResults and sets the doctor adapter on the list again;
        // pageIndex and hasNextPage keep their values.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 如果文本框内容为空，清空结果列表
                if(editable.length() <= 0){
                    doctorResults.clear();
                    doctorAdapter.setDoctors(doctorResults);
                    resultList.setAdapter(doctorAdapter);
                }
            }
        });
    }

    /**
     * 描述：搜索医生
     * 功能：实现搜索医生
     * @return void
     */
    public void searchDoctors() {
        // 如果用户输入了搜索关键字
        if(hasSearchKeyword()) {
            // Without a non-blank keyword only a toast is shown and no request is sent, so paging
            // state stays unchanged.
            ProgressHudHelper.show(SearchDoctorActivity.this, "");
            String keyword = "";
            try {
                // Java requires every platform to support UTF-8, so the catch is not reached in
                // practice and keyword holds the percent-encoded text.
                keyword = URLEncoder.encode(searchInput.getText().toString().trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {

            }
            // 调用检索请求，参数为编码后的关键字和分页参数
            doctorApi.getDoctorList(this, keyword, pageIndex, pageSize, new ResponseCallback() {
                @Override
                public void onResponse(ResponseBean response) {
                    super.onResponse(response);
                    // The progress overlay shown before the request is dismissed on every
                    // response, whatever its code, and on errors.
                    ProgressHudHelper.dismiss();
                    // 请求成功，对返回的DoctorListContent对象进行解析并获得医生对象列表
                    if (response.code == 2000) {
                        // The cast depends on getDoctorList delivering a DoctorListResult to this
                        // callback.
                        DoctorListResult doctorListResult = (DoctorListResult) response;
                        DoctorListContent doctorListContent = doctorListResult.getDoctorListContent();
                        // Page 0 marks a fresh search, so earlier results are dropped first; later
                        // pages accumulate, so two pages of 10 give 20 rows.
                        if(pageIndex == 0)
                            doctorResults.clear();
                        doctorResults.addAll(doctorListContent.getContent());
                        doctorAdapter.setDoctors(doctorResults);
                        // The adapter gets the plain trimmed text, not the encoded form, and it is
                        // read again when the response arrives.
                        doctorAdapter.setKeyword(searchInput.getText().toString().trim());
                        doctorAdapter.notifyDataSetChanged();
                        // pageIndex advances only after a 2000 response, so a failed page is
                        // requested again by the next scroll trigger.
                        pageIndex ++;
                        hasNextPage = doctorListContent.isHas_next();
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                    ProgressHudHelper.dismiss();
                }
            });
        } else {
            ToastUtils.showToast(this, "请输入正确的搜索关键字");
        }
    }

    /**
     * 描述：邀请医生
     * 功能：将医生和团队信息发送到远程服务器进行关联
     * @return void
     */
    public void inviteDoctor(final String doctorId, final Button button) {
        // The row's button is passed in so that it can be switched to a disabled 待加入 state once
        // the server answers 2000. On any other code, or on an error, only the overlay is hidden.
        ProgressHudHelper.show(SearchDoctorActivity.this, "");
        teamApi.inviteDoctor(SearchDoctorActivity.this, teamId, doctorId, new ResponseCallback() {
            @Override
            public void onResponse(ResponseBean response) {
                super.onResponse(response);
                ProgressHudHelper.dismiss();
                if(response.code == 2000) {
                    // 刷新按钮状态为待加入（状态码：0）
                    button.setBackgroundResource(R.drawable.round_5_lingray);
                    button.setTextColor(Color.GRAY);
                    button.setClickable(false);
                    button.setText("待加入");
                    // Status 0 is stored under the doctor id. After
                    // TeamDoctorListActivity.updateDoctorStatusMap runs, CysApplication.doctorStatusMap is that
                    // activity's doctorStatusMap, so this entry lands there too.
                    CysApplication.doctorStatusMap.put(doctorId, 0);
                    // The adapter receives the whole shared map, so its rows can show status 0 for
                    // this doctor id.
                    doctorAdapter.setInviteStates(CysApplication.doctorStatusMap);

                    // 通知团队成员变化
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TargetEvents.TeamDetailChangedEvent());
                    Toast.makeText(SearchDoctorActivity.this, "邀请成功，请耐心等待医生加入团队", Toast.LENGTH_SHORT).show();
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
     * 描述：搜索患者
     * 功能：实现搜索患者
     * @return void
     */
    public void searchPatients() {
        // Unlike searchDoctors there is no keyword check: an empty box sends an empty encoded
        // keyword, which the 2003 flow relies on for its first load.
        ProgressHudHelper.show(SearchDoctorActivity.this, "");
        String keyword = "";
        try {
            keyword = URLEncoder.encode(searchInput.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        // 调用检索请求，参数为编码后的关键字和分页参数
        patientApi.searchPatients(this, keyword, pageIndex, pageSize, new ResultCallback<PatientListPageResult>() {
            @Override
            public void onResult(PatientListPageResult response) {
                super.onResult(response);
                ProgressHudHelper.dismiss();
                // 请求成功，对返回的PatientContent对象进行解析并获得患者对象列表
                if (response.code == 2000) {
                    PatientContent patientContent = response.getPatientContent();
                    // Same paging rule as for doctors: page 0 replaces the list and later pages
                    // append to it.
                    if(pageIndex == 0)
                        patientResults.clear();
                    patientResults.addAll(patientContent.getContent());
                    patientAdapter.setPatients(patientResults);
                    patientAdapter.setKeyword(searchInput.getText().toString().trim());
                    patientAdapter.notifyDataSetChanged();
                    pageIndex ++;
                    hasNextPage = patientContent.isHas_next();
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
     * 描述：将选中的患者做添加
     * 功能：向远程服务器发送请求
     * @return void
     */
    public void addSelectedPatients() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The ids are sent as an Object[] under the key ids; only code 2000 closes the screen, and
        // otherwise the selection stays as it was.
        paramsMap.put("ids", selectedIds.toArray());
        ProgressHudHelper.show(SearchDoctorActivity.this, "");
        teamApi.addPatients(this, teamId, paramsMap, new ResponseCallback() {
            @Override
            public void onResponse(ResponseBean response) {
                super.onResponse(response);
                ProgressHudHelper.dismiss();
                if(response.code == 2000) {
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
     * 描述：检查用户是否输入搜索关键字
     * 功能：检查用户是否输入搜索关键字
     * @return boolean：输入了返回true，否则返回false
     */
    public boolean hasSearchKeyword(){
        // Whitespace-only input counts as no keyword because trim() removes all of it.
        String keyword = searchInput.getText().toString().trim();
        if(keyword == null || keyword.length() <= 0)
            return false;
        return true;
    }
}
