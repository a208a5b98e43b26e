/*
 * Builds a small panel of four text entries, seek patient, add patient, seek doctor group and add
 * doctor group, and passes a tap on any of them to one outside listener. initView inflates the
 * layout into this view, and initData makes this view the click handler of all four entries.
 * onClick then picks the matching listener method by view id. The listener is set through
 * setOnPopwindowsClickListenler and may be left unset.
 */
package com.garrero.cys.cysapp.ui.consultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.app.BaseView;

import org.xutils.view.annotation.ViewInject;

public class ConsultationTitleMoreView extends BaseView implements View.OnClickListener {

    @ViewInject(R.id.tv_seek_patient)
    private TextView seekPatientView;
    @ViewInject(R.id.tv_add_patient)
    private TextView addPatientView;
    @ViewInject(R.id.tv_seek_doctor_group)
    private TextView seekDoctorGroupView;
    @ViewInject(R.id.tv_add_doctor_group)
    private TextView addDoctorGroupView;

    /**
     * Callbacks for the four entries; each one receives the tapped view itself.
     */
    public interface PopwindowsClickListener {
        void onSeekPatientClick(View view);
        void onAddPatientClick(View view);
        void onSeekDoctorGroupClick(View view);
        void onAddDoctorGroupClick(View view);
    }

    /**
     * Holds one listener at a time; a new call to the setter replaces it, and null makes all four
     * entries ignore taps.
     */
    private PopwindowsClickListener popwindowsClickListener;
    
    public ConsultationTitleMoreView(Context context) {
        super(context);
    }

    public ConsultationTitleMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsultationTitleMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(getContext(), R.layout.consultation_title_more_view, this);
    }

    @Override
    protected void initData() {
        // The four fields must already be filled from the inflated layout here, or these calls
        // throw a NullPointerException.
        seekPatientView.setOnClickListener(this);
        addPatientView.setOnClickListener(this);
        seekDoctorGroupView.setOnClickListener(this);
        addDoctorGroupView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps on any other id fall through the switch and are ignored; each case checks the
        // listener, so an unset one just drops the tap.
        switch (v.getId()) {
            case R.id.tv_seek_patient:
                if (popwindowsClickListener != null) {
                    popwindowsClickListener.onSeekPatientClick(v);
                }
                break;
            case R.id.tv_add_patient:
                if (popwindowsClickListener != null) {
                    popwindowsClickListener.onAddPatientClick(v);
                }
                break;
            case R.id.tv_seek_doctor_group:
                if (popwindowsClickListener != null) {
                    popwindowsClickListener.onSeekDoctorGroupClick(v);
                }
                break;
            case R.id.tv_add_doctor_group:
                if (popwindowsClickListener != null) {
                    popwindowsClickListener.onAddDoctorGroupClick(v);
                }
                break;
        }
    }

    public void setOnPopwindowsClickListenler(PopwindowsClickListener listener) {
        this.popwindowsClickListener = listener;
    }
}
