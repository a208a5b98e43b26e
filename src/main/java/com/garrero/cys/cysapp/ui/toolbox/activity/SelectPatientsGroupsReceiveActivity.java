/*
 * Lets the user tick patients or groups on two tabbed pages and passes the ticked ones to
 * MultiMessagePublishPatientsActivity. Page 0 hosts SelectPatientsFragment and page 1 hosts
 * SelectGroupsFragment. The check state lives on the PatientInfo and group entities the fragments
 * expose. Page switches and the fragments' check-changed events call updateSelectState, which
 * syncs the confirm button and select-all for the current page only. Confirm sends the page index
 * as patientOrGroup plus the checked list. When MultiMessageSentEvent arrives after a successful
 * send, this screen finishes as well.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.AppBaseActivity;
import com.garrero.cys.cysapp.app.BasePresenter;
import org.greenrobot.eventbus.EventBus;
import com.garrero.cys.cysapp.event.GroupCheckChangedEvent;
import com.garrero.cys.cysapp.event.PatientEvents;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorTagsPatientCountBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.ui.toolbox.adapter.SelectPGReceiveFragmentAdapter;
import com.garrero.cys.cysapp.ui.toolbox.fragment.SelectGroupsFragment;
import com.garrero.cys.cysapp.ui.toolbox.fragment.SelectPatientsFragment;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.widget.PagerSlidingTabStrip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @desc 群发——选择患者或分组activity
 */
@ContentView(R.layout.activity_select_patients_groups_receive)
public class SelectPatientsGroupsReceiveActivity extends AppBaseActivity {
    /**
     * These key strings must equal the ones MultiMessagePublishPatientsActivity reads.
     */
    private final static String PATIENT_OR_GROUP_KEY = "patientOrGroup";//返回患者页面还是分组页面
    private final static String PATIENT_INFO_KEY = "PatientInfo";//返回的患者信息
    private final static String GROUP_INFO_KEY = "GroupInfo";//返回的分组信息
    @ViewInject(R.id.bt_sure)
    private Button sureButton;//确认按钮
    @ViewInject(R.id.cb_select_all)
    private CheckBox selectAllCheckBox;//全选按钮
    @ViewInject(R.id.vp_patient_groups)
    private ViewPager viewPager;
    @ViewInject(R.id.psts_patient_groups)
    private PagerSlidingTabStrip tabStrip;
    private SelectPGReceiveFragmentAdapter pagerAdapter;
    private SelectPatientsFragment patientsFragment;
    private SelectGroupsFragment groupsFragment;
    private List<Fragment> fragments;
    private String[] titles;

    /**
     * 0 is patients and 1 is groups, matching the fragment order; it starts at 0 and is forwarded
     * as patientOrGroup.
     */
    private int currentPage;
    private boolean patientsReady;
    private boolean groupsReady;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected BasePresenter createPresenter() {
        // This screen works without a presenter.
        return null;
    }


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        title.setText("群发信息");
        right.setText("");
        titles = new String[]{"我的患者", "我的分组"};
        patientsFragment = new SelectPatientsFragment();
        groupsFragment = new SelectGroupsFragment();
        fragments = new ArrayList<>();
        fragments.add(patientsFragment);
        fragments.add(groupsFragment);
        pagerAdapter = new SelectPGReceiveFragmentAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both fragments alive, so either page's entities and selection stay
        // readable after switching tabs.
        viewPager.setOffscreenPageLimit(2);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updated before updateSelectState so the button and select-all reflect the newly
                // shown page.
                currentPage = position;
                updateSelectState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag or settle on the pager closes the patients fragment's dialog.
                patientsFragment.hideDialog();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 根据选择更改选中状况
     */
    private void updateSelectState() {
        // The confirm button is enabled when at least one item is checked. Select-all is ticked
        // only when every item is checked. For example, with 3 patients: 3 checked ticks it, 2
        // unticks it, and 0 disables and greys the button while leaving select-all unchanged.
        switch (currentPage) {
            case 0:
                // getCheckedPatients rebuilds its list on every call, so each check here re-scans
                // the fragment's data.
                if (getCheckedPatients().size() > 0) {
                    sureButton.setEnabled(true);
                    sureButton.setBackgroundResource(R.drawable.multi_press_bg_seletor);
                    if (getCheckedPatients().size() == patientsFragment.getPatients().size()) {
                        selectAllCheckBox.setChecked(true);
                    } else {
                        selectAllCheckBox.setChecked(false);
                    }
                } else {
                    sureButton.setEnabled(false);
                    sureButton.setBackgroundColor(Color.parseColor("#d2d2d2"));
                }
                break;
            case 1:
                if (getCheckedGroups().size() > 0) {
                    sureButton.setEnabled(true);
                    sureButton.setBackgroundResource(R.drawable.multi_press_bg_seletor);
                    if (getCheckedGroups().size() == groupsFragment.getResults().size()) {
                        selectAllCheckBox.setChecked(true);
                    } else {
                        selectAllCheckBox.setChecked(false);
                    }
                } else {
                    sureButton.setEnabled(false);
                    sureButton.setBackgroundColor(Color.parseColor("#d2d2d2"));
                }
                break;
        }
    }

    @Event(R.id.cb_select_all)
    private void cbSelectAllOnClick(View view) {
        switch (currentPage) {
            case 0:
                // No patients yet (the list has not loaded): nothing to tick.
                if (patientsFragment.getPatients() == null) {
                    break;
                }
                if (selectAllCheckBox.isChecked()) {
                    for (PatientInfo info : patientsFragment.getPatients()) {
                        info.setCheck(true);
                    }
                } else {
                    for (PatientInfo info : patientsFragment.getPatients()) {
                        info.setCheck(false);
                    }
                }
                // Redraws the list so its rows reflect the entity flags set above, then recomputes
                // the button state.
                patientsFragment.refreshList();
                updateSelectState();
                break;
            case 1:
                if (selectAllCheckBox.isChecked()) {
                    for (DoctorTagsPatientCountBean.ResultEntity group : groupsFragment.getResults()) {
                        group.isCheck = true;
                    }
                } else {
                    for (DoctorTagsPatientCountBean.ResultEntity group : groupsFragment.getResults()) {
                        group.isCheck = false;
                    }
                }
                groupsFragment.refreshList();
                updateSelectState();
                break;
        }
    }

    @Event(R.id.bt_sure)
    private void sureOnclick(View view) {
        // The non-empty check repeats the button's enabled rule, so a click with nothing ticked
        // does nothing.
        switch (currentPage) {
            case 0:
                if(getCheckedPatients().size()>0){
                    // The two modes differ only in the mode forwarded to the next screen; any
                    // other doWhat does nothing.
                    switch (doWhat) {
                        case 8000:
                            Intent intent = IntentHelper.getInstance().createIntent(this, MultiMessagePublishPatientsActivity.class,  8000);
                            intent.putExtra(PATIENT_OR_GROUP_KEY, currentPage);
                            // getCheckedPatients returns an ArrayList, which is Serializable, and
                            // the publish screen casts it back to a List.
                            intent.putExtra(PATIENT_INFO_KEY, (Serializable) getCheckedPatients());
                            startActivity(intent);
                            break;
                        case 8005:
                            Intent intent2 = IntentHelper.getInstance().createIntent(this, MultiMessagePublishPatientsActivity.class,  8005);
                            intent2.putExtra(PATIENT_OR_GROUP_KEY, currentPage);
                            intent2.putExtra(PATIENT_INFO_KEY, (Serializable) getCheckedPatients());
                            startActivity(intent2);
                            break;
                    }
                }
                break;
            case 1:
                if(getCheckedGroups().size()>0){
                    switch (doWhat) {
                        case 8000:
                            Intent intent = IntentHelper.getInstance().createIntent(this, MultiMessagePublishPatientsActivity.class,  8000);
                            intent.putExtra(PATIENT_OR_GROUP_KEY, currentPage);
                            intent.putExtra(GROUP_INFO_KEY, (Serializable) getCheckedGroups());
                            startActivity(intent);
                            break;
                        case 8005:
                            Intent intent2 = IntentHelper.getInstance().createIntent(this, MultiMessagePublishPatientsActivity.class,  8005);
                            intent2.putExtra(PATIENT_OR_GROUP_KEY, currentPage);
                            intent2.putExtra(GROUP_INFO_KEY, (Serializable) getCheckedGroups());
                            startActivity(intent2);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 获取所有被选择的病人
     */
    private List<PatientInfo> getCheckedPatients() {
        // Returns a new list, which is empty while the fragment's patient list is still null.
        List<PatientInfo> checkedPatients = new ArrayList<>();
        if (patientsFragment.getPatients() != null) {
            for (PatientInfo info : patientsFragment.getPatients()) {
                if (info.isCheck()) checkedPatients.add(info);
            }
        }
        return checkedPatients;
    }

    private List<DoctorTagsPatientCountBean.ResultEntity> getCheckedGroups() {
        List<DoctorTagsPatientCountBean.ResultEntity> checkedGroups = new ArrayList<>();
        // Filters the group entities by their isCheck flag.
        for (DoctorTagsPatientCountBean.ResultEntity group : groupsFragment.getResults()) {
            if (group.isCheck) checkedGroups.add(group);
        }
        return checkedGroups;
    }

    /**
     * --------订阅事件-------
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupCheckChangedEvent event) {
        // Raised by the groups fragment when a group's tick changes.
        updateSelectState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PatientEvents.PatientCheckChangedEvent event) {
        // Raised when a patient's tick changes.
        updateSelectState();
    }

    /**
     * 结束selectpatientsgroups，回到群发信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PatientEvents.MultiMessageSentEvent event){
        // Posted by the publish screen after it saves the sent record.
        finish();
    }

}
