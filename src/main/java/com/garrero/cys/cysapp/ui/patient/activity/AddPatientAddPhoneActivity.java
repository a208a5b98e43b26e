/*
 * Collects one phone number for AddPatientActivity. The title's right "完成" button checks the field
 * and posts the text as an EventWrappers.StringEvent on the default EventBus. The screen then
 * closes, and AddPatientActivity's subscriber puts the number at the top of its list.
 */
package com.garrero.cys.cysapp.ui.patient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseActivity;
import com.garrero.cys.cysapp.event.EventWrappers;
import com.garrero.cys.cysapp.widget.MyClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddPatientAddPhoneActivity extends BaseActivity {

    @ViewInject(R.id.et_phone)
    private MyClearEditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        managerActivity(this,R.layout.activity_add_patient_by_phone,false, "AddPatientAddPhoneActivity");
        initTitle("", "填写手机号码", "完成", R.mipmap.back);
    }

    @Override
    protected void eventHandlingListener() {

    }

    @Event(value = {R.id.title_right_text}, type = View.OnClickListener.class)
    private void addPhonesOnClick(View v){
        // Only the character count is checked. For example, a 10-character entry is rejected,
        // while any 11 characters pass.
        if (TextUtils.isEmpty(phoneEdit.getText()) || phoneEdit.getText().length() != 11) {
            Toast.makeText(this, "请输入11位正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        EventBus.getDefault().post(new EventWrappers.StringEvent(phoneEdit.getText().toString()));
        finish();
    }
}
