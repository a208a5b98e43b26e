package com.garrero.cys.cysapp.model.data.patient;

import android.content.Context;

import com.garrero.cys.cysapp.model.bean.patient.response.PatientListPageResult;
import com.garrero.cys.cysapp.model.data.ResultCallback;

/**
 * 患者数据
 */
public interface PatientModel {

    /* 按姓名分页查找本医生的患者，页码从0开始 */
    void loadPatientPage(Context context, String keyword, int page, int size, ResultCallback<PatientListPageResult> callback);
}
