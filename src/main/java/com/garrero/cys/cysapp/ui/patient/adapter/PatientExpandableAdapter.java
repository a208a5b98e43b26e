/*
 * Feeds an ExpandableListView with tags as groups and each tag's patients as children, matched by
 * index: tagCounts[i] heads the list groupPatients[i]. Group rows don't act on taps themselves.
 * They post EventBus events carrying their position, and the subscriber decides what to do.
 * setData only swaps the lists, so the caller must also notify the view.
 */
package com.garrero.cys.cysapp.ui.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.event.GroupClickEvent;
import com.garrero.cys.cysapp.event.GroupLongClickEvent;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.patient.response.TagAndPCount;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Tags as groups (name and patient count), their patients as children. A tap on a group posts
 * GroupClickEvent (expand or collapse), a long press posts GroupLongClickEvent (group options), both with the
 * group's position.
 */
public class PatientExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<TagAndPCount> tagCounts;
    private List<List<PatientInfo>> groupPatients;

    public PatientExpandableAdapter(Context context, List<TagAndPCount> tagCounts, List<List<PatientInfo>> groupPatients) {
        this.context = context;
        setData(tagCounts, groupPatients);
    }

    /**
     * Keeps both lists by reference and does not redraw; a caller that changes the data afterwards
     * calls notifyDataSetChanged.
     */
    public void setData(List<TagAndPCount> tagCounts, List<List<PatientInfo>> groupPatients) {
        this.tagCounts = tagCounts;
        this.groupPatients = groupPatients;
    }

    @Override
    public int getGroupCount() {
        return tagCounts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Tolerates fewer patient lists than tags: with 3 tags and 2 lists, group 2 reports 0
        // children instead of throwing.
        return groupPosition < groupPatients.size() ? groupPatients.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return tagCounts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupPatients.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions and hasStableIds is false, so an id does not follow its tag when
        // the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.patient_group_header, parent, false);
        }
        TagAndPCount tagCount = tagCounts.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_group_name)).setText(tagCount.getTag().getTag());
        ((TextView) convertView.findViewById(R.id.tv_group_count)).setText(String.valueOf(tagCount.getCount()));
        ((ImageView) convertView.findViewById(R.id.iv_group_arrow)).setImageResource(isExpanded ? R.mipmap.expansion_1 : R.mipmap.expansion_2);
        // Listeners are set again on every bind, so a recycled header posts its current position,
        // not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new GroupClickEvent(groupPosition));
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                GroupLongClickEvent holder = new GroupLongClickEvent();
                holder.value = groupPosition;
                EventBus.getDefault().post(holder);
                // Returning true consumes the long press, so the tap listener does not also fire
                // and post GroupClickEvent.
                return true;
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.patient_item, parent, false);
        }
        // The list only asks for children below getChildrenCount, so groupPatients has an entry
        // for this group here.
        PatientInfo patient = groupPatients.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_patient_name)).setText(patient.getmPatientName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView deliver child taps to its child click
        // listener.
        return true;
    }
}
