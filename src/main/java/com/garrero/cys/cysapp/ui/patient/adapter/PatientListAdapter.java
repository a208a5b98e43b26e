/*
 * Shows patients by name in a plain list, with an optional check box per row. The selection lives
 * in a list of patient ids owned by the caller. setSelectedIds stores that list by reference, and
 * bindCheckBox in PatientSortAdapter edits it in place on each tap, so the caller reads the result
 * from its own list.
 */
package com.garrero.cys.cysapp.ui.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One patient name per row. In select mode each row has a check box that adds or removes the
 * patient's id in the list given by setSelectedIds (the caller's own list).
 */
public class PatientListAdapter extends BaseAdapter {
    private List<PatientInfo> patients;
    private Context context;
    private boolean selectMode;
    /**
     * Until setSelectedIds is called, ticks go into this private empty list.
     */
    private List<String> selectedIds = new ArrayList<>();

    public PatientListAdapter(List<PatientInfo> patients, Context context) {
        this.patients = patients;
        this.context = context;
    }

    /**
     * setPatients and setSelectMode don't redraw; call notifyDataSetChanged after them.
     */
    public void setPatients(List<PatientInfo> patients) {
        this.patients = patients;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    @Override
    public int getCount() {
        return patients.size();
    }

    @Override
    public Object getItem(int position) {
        return patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.patient_item, parent, false);
        }
        final String id = patients.get(position).getmPatientId();
        ((TextView) convertView.findViewById(R.id.tv_patient_name)).setText(patients.get(position).getmPatientName());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
        // Rebinding sets visibility, tick and listener every time, so a recycled row shows this
        // patient's state.
        PatientSortAdapter.bindCheckBox(checkBox, selectMode, selectedIds, id);
        return convertView;
    }
}
