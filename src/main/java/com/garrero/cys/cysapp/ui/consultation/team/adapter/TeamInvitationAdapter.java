/*
 * Lists team invitations, one row per invitation. Each row shows the inviting team owner's name
 * and avatar, a message naming the team, and an add button. Pressing the button passes the team id
 * to DoctorInvitationListActivity.joinTeam when the adapter's context is that activity; with any
 * other context the press does nothing. Rows reuse a cached holder stored in the view tag.
 */
package com.garrero.cys.cysapp.ui.consultation.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.model.bean.team.response.TeamInvitationListItem;
import com.garrero.cys.cysapp.ui.consultation.team.activity.DoctorInvitationListActivity;
import com.garrero.cys.cysapp.utils.ImageOptionsCache;

import java.util.List;

import org.xutils.x;

public class TeamInvitationAdapter extends BaseAdapter{
    List<TeamInvitationListItem>invitations;
    Context context;
    public TeamInvitationAdapter(List<TeamInvitationListItem>invitations,Context context){
        this.invitations=invitations;
        this.context=context;
    }
    @Override
    public int getCount() {
        return invitations.size();
    }

    @Override
    public Object getItem(int position) {
        return invitations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listener below can capture the invitation for this position.
        final TeamInvitationListItem invitation=invitations.get(position);
        InvitationViewHolder holder;
        if (convertView==null){
            holder=new InvitationViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.team_invitation_item, parent, false);
            holder.name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.message=(TextView)convertView.findViewById(R.id.tv_message);
            holder.avatar=(ImageView)convertView.findViewById(R.id.view2);
            holder.addButton=(Button)convertView.findViewById(R.id.btn_add);
            convertView.setTag(holder);
        }else {
            holder=(InvitationViewHolder)convertView.getTag();
        }
        holder.name.setText(invitation.getTeam().getOwner().getName()+"医生");
        holder.message.setText("邀请您加入（"+invitation.getTeam().getName()+"）团队");
        x.image().bind(holder.avatar, invitation.getTeam().getOwner().getIcon(), ImageOptionsCache.createCircleOptions());
        // A new listener is set on every bind, so a recycled row's button acts on the invitation
        // now shown rather than on the one it held before.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check keeps the cast from failing when the adapter is built with
                // some other context.
                if(context instanceof DoctorInvitationListActivity){
                    ((DoctorInvitationListActivity)context).joinTeam(invitation.getTeam().getId());
                }
            }
        });
        return convertView;
    }
    class InvitationViewHolder{
        TextView name;
        TextView message;
        ImageView avatar;
        Button addButton;
    }
}
