/*
 * Shows each tag group as a checkable row labelled with the tag name and patient count. Ticks are
 * kept in each bean's isCheck field. A tap posts GroupCheckChangedEvent with no data, so
 * subscribers read the selection back from the beans.
 */
package com.garrero.cys.cysapp.ui.toolbox.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.garrero.cys.cysapp.app.BaseListAdapter;
import com.garrero.cys.cysapp.event.GroupCheckChangedEvent;
import com.garrero.cys.cysapp.model.bean.doctor.response.DoctorTagsPatientCountBean;
import com.garrero.cys.cysapp.ui.toolbox.view.MultiPatientItemView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 可勾选的分组列表：分组名和其中的患者数；勾选改变时发出GroupCheckChangedEvent
 */
public class GroupsAdapter extends BaseListAdapter<DoctorTagsPatientCountBean.ResultEntity> {

    public void setData(List<DoctorTagsPatientCountBean.ResultEntity> groups) {
        setItems(groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new MultiPatientItemView(parent.getContext());
        }
        MultiPatientItemView itemView = (MultiPatientItemView) convertView;
        final DoctorTagsPatientCountBean.ResultEntity group = items.get(position);
        itemView.catalogView.setVisibility(View.GONE);
        // Builds labels like "name（12人）" from the tag and count.
        itemView.nameView.setText(group.tag.tag + "（" + group.count + "人）");
        itemView.checkBox.setChecked(group.isCheck);
        itemView.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean in step with the box, which toggled itself on the tap.
                group.isCheck = !group.isCheck;
                EventBus.getDefault().post(new GroupCheckChangedEvent());
            }
        });
        return convertView;
    }
}
