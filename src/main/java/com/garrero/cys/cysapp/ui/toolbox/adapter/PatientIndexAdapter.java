/*
 * Shows patients in a checkable list with letter headers. Tapping a box flips that PatientInfo's
 * check flag in place and posts PatientCheckChangedEvent, so listeners can re-read the selection
 * from the shared items. A row shows its header only if it is the first row with the same leading
 * sort letter, found by getPositionForSection scanning from the top.
 */
package com.garrero.cys.cysapp.ui.toolbox.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.garrero.cys.cysapp.app.BaseListAdapter;
import com.garrero.cys.cysapp.event.PatientEvents;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.ui.toolbox.view.MultiPatientItemView;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * 索引适配器
 *
 */
public class PatientIndexAdapter extends BaseListAdapter<PatientInfo> {


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new MultiPatientItemView(x.app().getBaseContext());
        }
        MultiPatientItemView itemView = (MultiPatientItemView) convertView;
        itemView.nameView.setText(items.get(position).getmPatientName());
        itemView.checkBox.setChecked(items.get(position).isCheck());
        itemView.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mutates the item itself, so the state survives view recycling and is visible to
                // anyone holding the same list.
                items.get(position).setCheck(!items.get(position).isCheck());
                EventBus.getDefault().post(new PatientEvents.PatientCheckChangedEvent());
            }
        });

        // E.g. sort letters "A", "A", "B": row 1 has section 65, the first row with 'A' is 0, so
        // its header is hidden; row 2 is the first 'B' and shows "B".
        if (position == getPositionForSection(getSectionForPosition(position))) {
            itemView.catalogView.setVisibility(View.VISIBLE);
            itemView.catalogView.setText(items.get(position).getSortLetters());
        } else {
            itemView.catalogView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort letter, e.g. "B" gives 66; a null list
        // gives 0.
        return items == null ? 0 : (int) items.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortLetters = items.get(i).getSortLetters().toUpperCase();
            char firstChar = sortLetters.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        // Returns -1 when no row starts with that character, so no row matches and no header
        // shows.
        return -1;
    }

    /**
     * Uppercases the first character of the trimmed name and keeps it only if it is A–Z, else "#";
     * e.g. " bob" gives "B" and "1x" gives "#"; the name needs at least one non-space character.
     */
    private String firstLetter(String displayName) {
        String letter = displayName.trim().substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
