/*
 * Shows a list of teams, one row per DoctorTeamInfor, with the team name, an icon and an optional
 * owner label. A team whose owner field is set gets the join_team_1 icon and a bracketed owner
 * line. A team without an owner gets the myteam_1 icon and no owner line. Rows are recycled
 * through a holder kept in the view tag.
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
import com.garrero.cys.cysapp.model.bean.team.entity.DoctorTeamInfor;

import java.util.List;

public class TeamListAdapter extends BaseAdapter {
    private List<DoctorTeamInfor>teams;
    private Context context;
    public TeamListAdapter(List<DoctorTeamInfor>teams,Context context){
        this.teams=teams;
        this.context=context;
    }
    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorTeamInfor teamInfor=teams.get(position);
        TeamViewHolder holder;
        if (convertView==null) {
            holder=new TeamViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.team_mainlist_item,parent,false);
            holder.name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.owner=(TextView)convertView.findViewById(R.id.tv_owner);
            holder.icon=(ImageView)convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        }else{
            holder=(TeamViewHolder) convertView.getTag();
        }
        holder.name.setText(teamInfor.getName());
        // Both branches set the icon and the label's visibility, because a recycled row may still
        // show the other kind of team.
        if(teamInfor.getOwner()!=null){
            holder.icon.setImageResource(R.mipmap.join_team_1);
            holder.owner.setVisibility(View.VISIBLE);
            // The owner's name is wrapped between 【 and 团队】 in the label.
            holder.owner.setText("【"+(teamInfor.getOwner().getName())+"团队】");
        }else{
            holder.icon.setImageResource(R.mipmap.myteam_1);
            holder.owner.setVisibility(View.GONE);
        }
        return convertView;
    }
    class TeamViewHolder{
        TextView name;
        TextView owner;
        ImageView icon;
    }
}
