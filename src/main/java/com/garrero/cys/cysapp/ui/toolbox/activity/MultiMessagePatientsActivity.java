/*
 * Composes a text for a group of patients delivered by a sticky PatientListEvent, shows their
 * names as tags with a count, and sends it through DoctorApiImpl when the right title control is
 * tapped. On a 2000 response an xUtils background task stores a MessageRecord holding the text and
 * names as MultiMessageBean JSON. It then posts back to the main thread to broadcast
 * MultiMessageSentEvent, dismiss progress, toast and finish. The patients and patientNames fields
 * are set only by the event handler, and sendMessage reads both.
 */
package com.garrero.cys.cysapp.ui.toolbox.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.data.MessageRecord;
import com.garrero.cys.cysapp.data.RecordDao;
import com.garrero.cys.cysapp.event.PatientEvents;
import com.garrero.cys.cysapp.model.bean.ResponseBean;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.toolbox.bean.MultiMessageBean;
import com.garrero.cys.cysapp.model.helper.DoctorApiImpl;
import com.garrero.cys.cysapp.model.net.ResultCallback;
import com.garrero.cys.cysapp.utils.CysPreferences;
import com.garrero.cys.cysapp.utils.ProgressHudHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MultiMessagePatientsActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tag_patients)
    private TagGroup tagGroup;
    @ViewInject(R.id.tv_num)
    private TextView countText;
    @ViewInject(R.id.et_message)
    private EditText messageEdit;
    /**
     * patients supplies the ids for the request and patientNames the names saved in the record;
     * both are rebuilt whenever a PatientListEvent arrives.
     */
    private List<PatientInfo> patients;
    private List<String> patientNames;

    private DoctorApiImpl messageApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(
                MultiMessagePatientsActivity.this,
                R.layout.activity_multi_message_patients,
                false,
                "MultiMessagePatientsActivity");

        setTranslucentStatus(R.color.colorNotityBar, true);

        // Because the subscriber is sticky, registering delivers the last posted PatientListEvent
        // right away, so the tags fill in without a new post.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        messageApi = new DoctorApiImpl();
        // The right title control is the send button; onClick routes it to sendMessage.
        right.setOnClickListener(this);
    }

    @Override
    protected void eventHandlingListener() {
        initTitle("选择收信患者", "群发", "发送", R.mipmap.back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEventMainThread(PatientEvents.PatientListEvent patientEvent) {
        // Tags get a trailing comma except the last, while patientNames stays plain; e.g. patients
        // A, B, C give tags "A,", "B,", "C" and names A, B, C.
        patientNames = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        patients = patientEvent.patients;
        for (int i=0;i<patients.size();i++){
            patientNames.add(patients.get(i).getmPatientName());
            if (i==patients.size()-1){
                tags.add(patients.get(i).getmPatientName());
            }else {
                tags.add(patients.get(i).getmPatientName()+",");
            }
        }
        countText.setText("信息将分别发送给以下"+patientNames.size()+"位患者");
        tagGroup.setTags(tags);
    }

    private void sendMessage() {
        // Only a truly empty field is rejected; text made only of spaces is sent.
        if (TextUtils.isEmpty(messageEdit.getText())){
            Toast.makeText(this, "发送信息不能为空", Toast.LENGTH_SHORT).show();
        }else {
            ProgressHudHelper.show(MultiMessagePatientsActivity.this,"信息发送中");
            List<String> recipients = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // Only patient ids go to the server, in the order of the event's list.
            for (PatientInfo patientInfo:patients){
                recipients.add(patientInfo.getmPatientId());
            }
            map.put("recipients", recipients);
            map.put("text_msg", messageEdit.getText().toString());
            messageApi.postImMessage(
                    MultiMessagePatientsActivity.this,
                    map,new ResultCallback<ResponseBean>(){
                        @Override
                        public void onSuccess(ResponseBean res) {
                            super.onSuccess(res);
                            if (res.code == 2000){
                                // x.task().run moves the database write off the main thread, and
                                // the nested x.task().post brings the UI steps back to it.
                                x.task().run(new Runnable() {
                                    @Override
                                    public void run() {
                                        MultiMessageBean multiMessageBean = new MultiMessageBean();
                                        // The text is read from the field again when saving, not
                                        // captured when the request was sent.
                                        multiMessageBean.setMessage(messageEdit.getText().toString());
                                        multiMessageBean.setNames(patientNames);
                                        String json = new Gson().toJson(multiMessageBean);
                                        RecordDao.saveRecord(new MessageRecord(System.currentTimeMillis(),json, CysPreferences.getDoctorId()));
                                        x.task().post(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Posting this makes MultiMessageActivity reload its
                                                // list before this screen finishes.
                                                EventBus.getDefault().post(new PatientEvents.MultiMessageSentEvent());
                                                ProgressHudHelper.dismiss();
                                                Toast.makeText(MultiMessagePatientsActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                                                MultiMessagePatientsActivity.this.finish();
                                            }
                                        });
                                    }
                                });
                            }else {
                                // Any code other than 2000 dismisses progress and toasts a
                                // failure; nothing is saved.
                                ProgressHudHelper.dismiss();
                                Toast.makeText(MultiMessagePatientsActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            super.onError(error);
                            // A network error only dismisses progress, with no message shown.
                            ProgressHudHelper.dismiss();
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View v) {
        sendMessage();
    }
}
