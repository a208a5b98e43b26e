/*
 * Popup content with two actions, add patient and add doctor group. initView inflates the layout
 * into this view, and initData wires both injected text views to this class's onClick. onClick
 * routes each tap by view id to the matching method of an optional listener registered through
 * setOnPopwindowsClickListenler.
 */
package com.garrero.cys.cysapp.ui.myclinic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseView;

import org.xutils.view.annotation.ViewInject;

/**
 * description：添加患者popwindows点击
 */

public class MyClinicTitleAddView extends BaseView implements View.OnClickListener {

    @ViewInject(R.id.tv_add_patient)
    private TextView patientText;
    @ViewInject(R.id.tv_add_doctor_group)
    private TextView doctorGroupText;

    private OnPopwindowsClickListener popupListener;

    public MyClinicTitleAddView(Context context) {
        super(context);
    }

    public MyClinicTitleAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyClinicTitleAddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
       View.inflate(getContext(), R.layout.myclinic_title_add_view,this);
    }

    @Override
    protected void initData() {
        // Both text views share one handler, and onClick tells them apart by id.
        patientText.setOnClickListener(this);
        doctorGroupText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through with no action, and a tap with no listener set is a no-op.
        switch (v.getId()) {
            case R.id.tv_add_patient:
                if (popupListener!=null){
                    popupListener.onAddPatientClick(v);
                }
                break;
            case R.id.tv_add_doctor_group:
                if (popupListener!=null){
                    popupListener.onAddDoctorGroupClick(v);
                }
                break;
        }
    }

    /**
     * The listener is read on each click, so a later call replaces the earlier one.
     */
    public void setOnPopwindowsClickListenler(OnPopwindowsClickListener listener){
        this.popupListener = listener;
    }

    public interface OnPopwindowsClickListener{
        void onAddPatientClick(View view);
        void onAddDoctorGroupClick(View view);
    }
}
