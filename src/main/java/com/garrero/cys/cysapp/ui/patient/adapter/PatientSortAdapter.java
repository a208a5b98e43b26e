/*
 * Shows patients in a list whose sections are the first char of each model's sort letters, and
 * serves as the list's SectionIndexer. A row shows its letter header only when it is the first row
 * with that char, so the list must already be grouped by letter. In the selectable form, taps edit
 * the caller's selectedIds in place. bindCheckBox is shared with PatientListAdapter.
 */
package com.garrero.cys.cysapp.ui.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.patient.PatientSortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Patients sorted by the first letter of their pinyin; the first row of each letter shows the
 * letter above it. In the selectable form each row has a check box kept in selectedIds.
 */
public class PatientSortAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<PatientSortModel> sortModels;
    private boolean selectable;
    private List<String> selectedIds = new ArrayList<>();

    /**
     * This form is not selectable and keeps ticks in its own empty list.
     */
    public PatientSortAdapter(Context context, List<PatientSortModel> sortModels) {
        this.context = context;
        this.sortModels = sortModels;
    }

    public PatientSortAdapter(Context context, List<PatientSortModel> sortModels, boolean selectable, List<String> selectedIds) {
        this(context, sortModels);
        this.selectable = selectable;
        this.selectedIds = selectedIds;
    }

    public void setSortModels(List<PatientSortModel> sortModels) {
        this.sortModels = sortModels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sortModels.size();
    }

    @Override
    public Object getItem(int position) {
        return sortModels.get(position);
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
        PatientSortModel model = sortModels.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        letter.setText(model.getSortLetters());
        // Example with letters A, A, B: rows 0 and 2 are the first of their char and show the
        // header, while row 1 hides it.
        letter.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_patient_name)).setText(model.getPatientInfo().getmPatientName());
        bindCheckBox((CheckBox) convertView.findViewById(R.id.cb_select), selectable, selectedIds, model.getPatientInfo().getmPatientId());
        return convertView;
    }

    /** Shows the box in select mode, checked when the id is selected; a tap adds or removes the id. */
    static void bindCheckBox(CheckBox checkBox, boolean selectable, final List<String> selectedIds, final String id) {
        checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selectedIds.contains(id));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing first and adding back only when checked keeps the id in the list at
                // most once. CompoundButton toggles before calling the listener, so isChecked is
                // already the new state.
                selectedIds.remove(id);
                if (((CheckBox) v).isChecked()) {
                    selectedIds.add(id);
                }
            }
        });
    }

    /** The first position whose letter is the given char, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < sortModels.size(); i++) {
            // Linear scan per call, and getView calls it for each row. The section int is compared
            // with the first char, so a section is a char code such as 'A'.
            if (sortModels.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /** The letter (as a char) of the row at the position. */
    @Override
    public int getSectionForPosition(int position) {
        // Needs non-empty sort letters, since charAt(0) throws on an empty string.
        return sortModels.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // With no section array, callers can only map between positions and char codes.
        return null;
    }
}
