/*
 * Letter-indexed, checkable patient list from PatientIndexAdapter; setData only passes the list on
 * to setItems.
 */
package com.garrero.cys.cysapp.ui.toolbox.adapter;

import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;

import java.util.List;

/**
 * 按字母索引的可勾选患者列表（PatientIndexAdapter）
 */
public class PatientAdapter extends PatientIndexAdapter {

    public void setData(List<PatientInfo> patients) {
        setItems(patients);
    }
}
