/*
 * Shows every patient in an alphabetised, letter-indexed list so the user can tick several message
 * recipients, then passes the ticked ones on to MultiMessagePatientsActivity. onCreate builds the
 * views and starts loadPatients, which fetches the whole list, gives each patient a sort letter
 * through assignSortLetters, sorts it and hands it to the adapter. Both the title-bar toggle and
 * PatientCheckChangedEvent run refreshSelectionState, which recounts getCheckedPatients to relabel
 * the toggle and the next button. The chosen patients travel as a sticky event posted before the
 * next screen starts, and a MultiMessageSentEvent closes this screen.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.PatientEvents;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.model.net.patient.TagService;
import com.garrero.cys.cysapp.model.net.patient.TagServiceImpl;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientContent;
import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.model.bean.toolbox.bean.PingyinPatientInfoComparator;
import com.garrero.cys.cysapp.ui.toolbox.adapter.PatientIndexAdapter;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.widget.sortview.CharacterParser;
import com.garrero.cys.cysapp.widget.sortview.SideBar;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择患者列表
 * 点击全选变为取消，点击取消变为全选
 */
public class SelectPatientsReceiveActivity extends BaseActivity{

    @ViewInject(R.id.lv_patients)
    private ListView                  patientListView;
    @ViewInject(R.id.dialog)
    private TextView                  dialogText;
    @ViewInject(R.id.sidrbar)
    private SideBar                   sideBar;
    @ViewInject(R.id.bt_next)
    private Button                    nextButton;
    @ViewInject(R.id.rotateloading)
    private RotateLoading             loadingView;
    private TagService patientRepository;
    /**
     * Every selection method reads this list. It starts empty so counts and the toggle work before
     * the load finishes, and the server's list replaces it on success.
     */
    private List<PatientInfo>         patients;
    private List<PatientInfo>         pendingPatients;
    private CharacterParser           characterParser;
    private PingyinPatientInfoComparator pinyinComparator;
    private PatientIndexAdapter            adapter;
    /**
     * True means the next tap on the title-bar text checks everyone and the label reads 全选. False
     * means the tap clears every check and the label reads 取消.
     */
    private boolean                         allSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.activity_select_patients_receive, false, "SelectPatientsReceiveActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        initViews();
        initData();
        setSideBarListener();
        // The bus holds on to registered subscribers, so this must be undone in onDestroy or the
        // closed screen would keep receiving events.
        EventBus.getDefault().register(this); //EventBusJar 开启注册事件
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//EventBusJar 注销订阅者
    }

    private void initViews() {
        sideBar.setTextView(dialogText);
        // The spinner keeps turning until loadPatients stops it, either on a reply with code 2000
        // or on a network error.
        loadingView.start();
    }

    private void initData() {
        patients = new ArrayList<>();
        pendingPatients = new ArrayList<>();
        adapter = new PatientIndexAdapter();
        //汉字转换成拼音的类
        characterParser = CharacterParser.getInstance();
        // 根据a-z进行排序源数据
        pinyinComparator = new PingyinPatientInfoComparator();
        patientRepository = new TagServiceImpl();
        // Runs last because its callback uses the adapter, comparator and repository created
        // above.
        loadPatients();
    }

    private void setSideBarListener() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no patient has that letter, and the list then stays
                // where it is.
                if (position != -1) {
                    patientListView.setSelection(position);
                }
            }
        });
    }

    @Override
    public void eventHandlingListener() {
        /* 选择患者 */
        initTitle("", "选择收信患者", "全选", R.mipmap.back);
    }

    /**
     * Attaches the adapter first so the list is empty but present while loading. It then asks for
     * page 0 with size Integer.MAX_VALUE and empty search text, so all patients arrive in one
     * response.
     */
    public void loadPatients() {
        patientListView.setAdapter(adapter);
        patientRepository.searchPatients(this, "", 0, Integer.MAX_VALUE, new ResultCallback<PatientListPageResult>() {
            @Override
            public void onSuccess(PatientListPageResult patientList) {
                super.onSuccess(patientList);
                // Only code 2000 fills the list; any other code leaves the list and spinner
                // unchanged.
                if (patientList.code == 2000) {
                    PatientContent patientContent = patientList.getPatientContent();
                    // Null content keeps the current empty list, so sorting and setItems still run
                    // on zero patients.
                    if (patientContent.getContent() != null) {
                        patients = patientContent.getContent();
                    }
                    assignSortLetters(patients);
                    //排序好列表
                    Collections.sort(patients, pinyinComparator);
                    loadingView.stop();
                    adapter.setItems(patients);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                loadingView.stop();
            }
        });
    }

    /**
     * Takes the first character of each name's pinyin and upper-cases it. For example, pinyin
     * "zhang" gives "Z". Anything outside A–Z, such as a pinyin starting with a digit, gets "#",
     * which the comparator and side bar then treat as one group.
     */
    private void assignSortLetters(List<PatientInfo> patients) {
        //赋值拼音数据
        for (int i = 0; i < patients.size(); i++) {
            String name = patients.get(i).getmPatientName();
            String pinyin = characterParser.getPinyin(name);
            String letter = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (letter.matches("[A-Z]")) {
                patients.get(i).setSortLetters(letter.toUpperCase());
            } else {
                patients.get(i).setSortLetters("#");
            }
        }
    }

    /**
     * Recounts the checked patients on every call. When all are checked the toggle offers 取消,
     * otherwise 全选. With zero patients, 0 equals 0, so the label becomes 取消.
     */
    private void refreshSelectionState() {
        if (getCheckedPatients().size() == patients.size()) {
            right.setText("取消");
            allSelected = false;
        } else {
            right.setText("全选");
            allSelected = true;
        }
        /* 多选------------------------start */
        if (getCheckedPatients().size() == 0) {
            nextButton.setEnabled(false);
            nextButton.setBackgroundColor(Color.parseColor("#d2d2d2"));
            nextButton.setText("下一步");
        } else {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.multi_press_bg_seletor);
            nextButton.setText("下一步" + "(" + getCheckedPatients().size() + ")");
        }

        /* 多选------------------------end */
    }

    @Event(R.id.title_right_text)
    private void rightOnclick(View view) {
        // An empty list makes the toggle do nothing.
        if (patients.size() != 0) {
            if (allSelected) {
                right.setText("取消");
                for (PatientInfo patient : patients) {
                    patient.setCheck(true);
                }
            } else {
                right.setText("全选");
                for (PatientInfo patient : patients) {
                    patient.setCheck(false);
                }
            }
            allSelected = !allSelected;
            adapter.notifyDataSetChanged();
            // Recomputes label and flag from the actual checks, which agree with the values just
            // set above.
            refreshSelectionState();
        }
    }

    @Event(R.id.bt_next)
    private void nextOnclick(View view) {
        if (getCheckedPatients().size() >= 0) {
            // A sticky post stays on the bus, so MultiMessagePatientsActivity, started on the next
            // line, still receives the list once it registers.
            EventBus.getDefault().postSticky(new PatientEvents.PatientListEvent(getCheckedPatients()));
            startActivity(IntentHelper.getInstance().createIntent(this, MultiMessagePatientsActivity.class, 0));
        }
    }

    /**
     * Builds a new list on each call, in display order, holding the same PatientInfo objects as
     * patients.
     */
    private List<PatientInfo> getCheckedPatients() {
        List<PatientInfo> patientList = new ArrayList<>();
        for (PatientInfo patient : patients) {
            if (patient.isCheck()) {
                patientList.add(patient);
            }
        }
        return patientList;
    }

    /**
     * Delivered on the main thread because refreshSelectionState changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PatientEvents.PatientCheckChangedEvent event) {
        refreshSelectionState();
    }


    /**
     * Once the batch message has been sent from a later screen, this picker closes too, so back
     * does not return to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PatientEvents.MultiMessageSentEvent event) {
        finish();
    }

}
