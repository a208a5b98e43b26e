/*
 * Fills a two-group expandable list for a team's detail screen, with doctor members in group 0 and
 * patients in group 1. The group count is fixed at two. Every method that takes a group position
 * treats 0 as doctors and any other value as patients, except getGroupView, which labels only 0
 * and 1. Child rows share one layout and a cached holder, so each bind sets every visibility it
 * touches for both kinds of row. setData replaces both lists, but the view only redraws after the
 * caller notifies the adapter.
 */
package com.garrero.cys.cysapp.ui.consultation.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.patient.entity.PatientInfo;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDocMembers;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;

import java.util.List;

import org.xutils.x;

public class TeamDetailExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<TeamDocMembers>doctors;
    private List<PatientInfo>patients;
    public TeamDetailExpandableAdapter(Context context,List<TeamDocMembers>doctors,List<PatientInfo>patients){
        this.context = context;
        this.doctors=doctors;
        this.patients=patients;
    }
    public void setData(List<TeamDocMembers>doctors,List<PatientInfo>patients){
        this.doctors=doctors;
        this.patients=patients;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView==null)
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.teamdetail_group_header,parent,false);
        }
        ImageView groupIcon = (ImageView) convertView.findViewById(R.id.img_groupIcon);
        TextView groupName=(TextView)convertView.findViewById(R.id.txt_groupName);
        TextView countView=(TextView)convertView.findViewById(R.id.tv_num);
        if (groupPosition==0){
            // The count label shows the list size, so four doctors gives "4". Concatenating with
            // an empty string turns the int into text, so setText does not read it as a resource
            // id.
            countView.setText(""+doctors.size());
            groupName.setText("医生");
        }else if(groupPosition==1){
            countView.setText(""+patients.size());
            groupName.setText("患者");
        }
        // The header icon follows the expanded state and switches between the two expansion images
        // each time the group opens or closes.
        if (isExpanded) {
            groupIcon.setImageResource(R.mipmap.expansion_1);
        } else {
            groupIcon.setImageResource(R.mipmap.expansion_2);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // Only a freshly inflated row looks up its views; a recycled row fetches the holder stored
        // in its tag.
        if (convertView==null){
            holder = new ChildViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.teamdetail_group_item,parent,false);
            holder.name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.flag=(TextView)convertView.findViewById(R.id.tv_flag);
            holder.header=(ImageView)convertView.findViewById(R.id.img_header);
            holder.arrow=(ImageView)convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        }else{
            holder=(ChildViewHolder)convertView.getTag();
        }

        if (groupPosition==0){
            // Doctor rows hide the arrow that patient rows show, so a recycled patient row loses
            // it here.
            holder.arrow.setVisibility(View.GONE);
            TeamDocMembers docMember=doctors.get(childPosition);
            holder.name.setText(docMember.getDoctor().getName());
            // A member status of 0 shows the 等待加入 label; any other status hides the label and
            // clears its text, so a recycled row does not keep an old label.
            if (!(docMember.getStatus()==0)) {
                holder.flag.setVisibility(View.GONE);
                holder.flag.setText("");
            } else {
                holder.flag.setVisibility(View.VISIBLE);
                holder.flag.setText("等待加入");
            }
            x.image().bind(holder.header,docMember.getDoctor().getIcon(), ImageOptionsCache.createCircleOptions());
        }else{
            PatientInfo patient=patients.get(childPosition);
            holder.name.setText(patient.getmPatientName());
            // Patient rows pass an empty image address with the same circle options used for
            // doctors, and they always hide the flag.
            x.image().bind(holder.header,"", ImageOptionsCache.createCircleOptions());
            holder.flag.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition==0) {
            return doctors.size();
        }else {
            return patients.size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition==0) {
            return "医生";
        }else {
            return "患者";
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        if (groupPosition==0) {
            return doctors.get(childPosition);
        }else {
            return patients.get(childPosition);
        }
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across the two groups, and hasStableIds
        // reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    class ChildViewHolder{
        private TextView name;
        private TextView flag;
        private ImageView header;
        private ImageView arrow;
    };

}
