/*
 * Lists patient search results, each with a check box and the name with the keyword highlighted.
 * Ticking or unticking a box updates selectedIds. It then relabels SearchDoctorActivity's right
 * button to "搜索" when nothing is selected or to "添加(n)" otherwise, so the context must be that
 * activity. Avatars and tags are not filled in by this adapter.
 */
package com.garrero.cys.cysapp.ui.consultation.team.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.ui.consultation.team.activity.SearchDoctorActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchPatientAdapter extends BaseAdapter {

    private List<PatientInfo> patients;

    private String keyword = null;

    Context context;

    /**
     * Replaced by the caller's list in the first constructor. That list is the same object, so the
     * caller sees every tick.
     */
    private List<String> selectedIds = new ArrayList<String>();

    /**
     * Starts with an empty patient list, so setPatients and refresh are needed before any rows
     * appear.
     */
    public SearchPatientAdapter(Context context, List<String> selectedIds) {
        this.context = context;
        patients = new ArrayList<PatientInfo>();
        this.selectedIds = selectedIds;
    }

    /**
     * This constructor keeps the ticked ids in the adapter's own list.
     */
    public SearchPatientAdapter(List<PatientInfo> patients, String keyword, Context context) {
        this.patients = patients;
        this.context = context;
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPatients(List<PatientInfo> patients) {
        this.patients = patients;
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        PatientInfo patient = patients.get(position);

        PatientItemHolder holder = null;
        if (convertView == null) {
            holder = new PatientItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.patient_list_item1, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_patientname);
            holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_patient_pic);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            // The check box is shown and the tag hidden once, at inflate time, and recycled rows
            // keep both states.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.tagView.setVisibility(View.GONE);


            convertView.setTag(holder);
        } else {
            holder = (PatientItemHolder) convertView.getTag();
        }

        // The recycled row shows this patient's tick; the old row's listener is off meanwhile.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Restores the tick from selectedIds by patient id, so scrolling does not lose or move
        // selections.
        holder.checkBox.setChecked(selectedIds.contains(patient.getmPatientId()));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The patient id is read at click time through the captured position. The label
                // then follows the list size: for example, two ticked patients give "添加(2)", and
                // unticking both gives "搜索".
                if (isChecked) {
                    selectedIds.add(patients.get(position).getmPatientId());
                } else {
                    selectedIds.remove(patients.get(position).getmPatientId());
                }

                // 根据选中数量切换右上角按钮文字
                if (selectedIds.size() <= 0) {
                    ((SearchDoctorActivity) context).right.setText("搜索");
                } else {
                    ((SearchDoctorActivity) context).right.setText("添加" + "(" + selectedIds.size() + ")");
                }


            }
        });

        if (keyword != null) {
            // Every literal occurrence of the keyword is wrapped in an orange font tag and
            // rendered through Html.fromHtml.
            String text = patient.getmPatientName().replace(keyword, "<font color='#FDA546'>" + keyword + "</font>");
            holder.nameView.setText(Html.fromHtml(text));
        } else {
            holder.nameView.setText(patient.getmPatientName());
        }

        return convertView;
    }

    class PatientItemHolder {
        TextView nameView;
        ImageView avatarView;
        TextView tagView;
        TextView subtitleView;
        TextView extraView;
        CheckBox checkBox;
    }
}
