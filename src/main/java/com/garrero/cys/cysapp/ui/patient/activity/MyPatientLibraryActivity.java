/*
 * Main screen of the patient library. Its title button opens the tag editor in create mode, a row
 * opens the patient sort screen, and openPatientChat starts an in-app chat with a patient. The
 * group list lives in a fragment declared in the layout and found by id. openPatientChat first
 * asks the server for the patient's chat details and opens a private conversation only when the
 * reply has code 2000.
 */
package com.garrero.cys.cysapp.ui.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.doctor.response.IMPatientInfo;
import com.garrero.cys.cysapp.model.net.ResponseCallback;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.ui.patient.fragment.MyPatientGroupFragment;
import com.garrero.cys.cysapp.utils.IntentHelper;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import io.rong.imkit.RongIM;

import org.xutils.view.annotation.ViewInject;

public class MyPatientLibraryActivity extends BaseActivity {

    private MyPatientGroupFragment groupFragment;

    private DoctorApiImpl patientService = new DoctorApiImpl();

    @ViewInject(R.id.rl_mypatients)
    private RelativeLayout patientsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        managerActivity(this, R.layout.patients_main_activity, false, MyPatientLibraryActivity.class.getSimpleName());
        setTranslucentStatus(R.color.colorNotityBar, true);
        initTitle("", "我的患者库", "添加分组", R.mipmap.back);

        // Looked up after managerActivity has set the layout, since the fragment is declared in
        // that layout.
        groupFragment = (MyPatientGroupFragment) getSupportFragmentManager().findFragmentById(R.id.group_fragment);

        patientsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyPatientLibraryActivity.this, PatientSortActivity.class));
            }
        });


        setAddGroupListener();

    }

    @Override
    public void eventHandlingListener() {

    }

    private void setAddGroupListener(){

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode 5000 makes CreateTagActivity create a plain tag with no patient attached.
                Intent intent = IntentHelper.getInstance().createIntent(MyPatientLibraryActivity.this, CreateTagActivity.class, 5000);
                startActivity(intent);
            }
        });
    }


    /**
     * patientId is used only to look up the chat details, and patientName becomes the conversation
     * title. The HUD is dismissed in both callbacks.
     */
    public void openPatientChat(final String patientId, final String patientName) {

        ProgressHudHelper.show(MyPatientLibraryActivity.this, "");

        patientService.getImPatientInfo(MyPatientLibraryActivity.this, patientId, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBean t) {
                super.onSuccess(t);
                ProgressHudHelper.dismiss();
                if(t.code == 2000) {
                    IMPatientInfo iamPatientInfo = (IMPatientInfo)t;

                    // The chat target is the initiator_id from the server reply, not the patientId
                    // passed in.
                    RongIM.getInstance().startPrivateChat(MyPatientLibraryActivity.this, iamPatientInfo.getPatientImInfo().getInitiator_id(), patientName);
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
