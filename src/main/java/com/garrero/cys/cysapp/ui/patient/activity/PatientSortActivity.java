/*
 * Shows the doctor's patient list screen, whose title-bar button opens AddPatientActivity, and
 * opens a private IM chat for a chosen patient. startPatientChat asks DoctorApiImpl for the
 * patient's IM record, saves the chat partner locally through UserBeanDao, then starts a RongIM
 * private chat with the record's initiator id. The progress HUD shown at the start is dismissed on
 * both success and failure.
 */
package com.garrero.cys.cysapp.ui.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.data.ImUserInfo;
import com.garrero.cys.cysapp.data.UserBeanDao;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.response.IMPatientInfo;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import io.rong.imkit.RongIM;

public class PatientSortActivity extends BaseActivity {
    /**
     * Created in onCreate, so startPatientChat must not be called before onCreate has run.
     */
    private DoctorApiImpl api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.patient_list_layout, false, "PatientSortActivity");
        setTranslucentStatus(R.color.colorNotityBar, true);
        api = new DoctorApiImpl();
        initTitle("", "我的患者", "添加患者", R.mipmap.back);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PatientSortActivity.this, AddPatientActivity.class));
            }
        });
    }

    @Override
    public void eventHandlingListener() {
    }

    /**
     * userId is only sent to the server; userName becomes both the stored name and the chat title,
     * since no name is read from the response.
     */
    public void startPatientChat(String userId, String userName) {
        ProgressHudHelper.show(this, "");
        api.getImPatientInfo(this, userId, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                super.onSuccess(responseBean);
                ProgressHudHelper.dismiss();
                // Any code other than 2000 only closes the HUD; no user is saved and no chat
                // opens.
                if (responseBean.code == 2000) {
                    // The cast relies on a 2000 response from getImPatientInfo being an
                    // IMPatientInfo.
                    IMPatientInfo patientInfo = (IMPatientInfo) responseBean;
                    ImUserInfo user = new ImUserInfo();
                    user.setTargetId(patientInfo.getPatientImInfo().getInitiator_id());
                    user.setUserName(userName);
                    user.setUserIcon("");
                    // Saved before the chat starts, keyed by the initiator id, with an empty icon
                    // string.
                    UserBeanDao.saveUser(user);
                    RongIM.getInstance().startPrivateChat(PatientSortActivity.this, patientInfo.getPatientImInfo().getInitiator_id(), userName);
                }
            }

            @Override
            public void onFailure(VolleyError volleyError) {
                super.onFailure(volleyError);
                ProgressHudHelper.dismiss();
            }
        });
    }
}
