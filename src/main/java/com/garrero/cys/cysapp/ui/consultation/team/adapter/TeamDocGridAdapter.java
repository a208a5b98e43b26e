/*
 * Builds a grid of a team's doctors headed by its owner. The constructor sorts the team's members
 * with TeamDoctorComparable, keeps at most the first three, and stores the owner separately.
 * getView then maps position 0 to the owner and every later position to the member one index back.
 * Each cell shows the doctor's name, avatar and a label.
 */
package com.garrero.cys.cysapp.ui.consultation.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.doctor.entity.DoctorInfo;
import com.garrero.cys.cysapp.model.bean.team.entity.TeamDoctorComparable;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDetail;
import com.garrero.cys.cysapp.model.bean.team.response.TeamDocMembers;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;

import java.util.Collections;
import java.util.List;

import org.xutils.x;

public class TeamDocGridAdapter extends BaseAdapter {
    private List<TeamDocMembers>members;
    private DoctorInfo owner;
    private Context context;
    public TeamDocGridAdapter(Context context, TeamDetail detail){
        this.context=context;
        members=detail.getMembers();
        TeamDoctorComparable comparable= new TeamDoctorComparable();
        // sortASC is a static field, so setting it here affects every later sort through
        // TeamDoctorComparable until something sets it again.
        TeamDoctorComparable.sortASC=false;
        Collections.sort(members,comparable);
        // subList keeps a view of the first three sorted entries. For example, five members leave
        // three, so the grid shows four cells counting the owner.
        if(members.size()>3) {
            members=members.subList(0, 3);
        }
        owner=detail.getOwner();

    }
    @Override
    public int getCount() {
        // The extra cell is the owner at position 0.
        return members.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocViewHolder holder;
        DoctorInfo docInfo;
        int Status;
        // The owner gets status 1, so the status branch below hides the label before the owner
        // label is applied.
        if (position==0){
            docInfo=owner;
            Status=1;
        } else {
            docInfo= members.get(position-1).getDoctor();
            Status=members.get(position-1).getStatus();
        }
        if (convertView == null) {
            holder = new DocViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.team_docgradview_item, null);
            holder.name=(TextView)convertView.findViewById(R.id.tv_doctorname);
            holder.flag=(TextView)convertView.findViewById(R.id.tv_flag);
            holder.avatar=(ImageView)convertView.findViewById(R.id.pic_doctor);
            convertView.setTag(holder);
        }else{
            holder=(DocViewHolder)convertView.getTag();
        }
        // Status 0 marks a member who has not yet joined and shows 待加入; any other status hides the
        // label and clears its text.
        if (!(Status==0)) {
            holder.flag.setVisibility(View.GONE);
            holder.flag.setText("");
        } else {
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setText("待加入");
        }
        // This runs after the status branch, so the owner cell always ends with the 群主 label.
        if (position==0){
            holder.flag.setVisibility(View.VISIBLE);
            holder.flag.setText("群主");
        }

        holder.name.setText(docInfo.getName());
        x.image().bind(holder.avatar,docInfo.getIcon(), ImageOptionsCache.roundOptions);
        return convertView;
    }
    class DocViewHolder {
        private TextView name;
        private ImageView avatar;
        private TextView flag;
    }

}
