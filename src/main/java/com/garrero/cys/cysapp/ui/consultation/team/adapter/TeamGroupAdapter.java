/*
 * RecyclerView adapter that shows one header row per TeamGroup, with its name and an unread badge.
 * An optional click listener reports the clicked view and the position it was bound at.
 */
package com.garrero.cys.cysapp.ui.consultation.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.garrero.cys.cysapp.ui.consultation.team.model.TeamGroup;

import java.util.List;

public class TeamGroupAdapter extends RecyclerView.Adapter<TeamGroupAdapter.GroupHeaderHolder> {
    /**
     * Typed with a wildcard, so the adapter only reads groups and never adds to them.
     */
    private List<? extends TeamGroup> groups;

    Context context;

    private OnItemClickListener listener;

    /**
     * Finds its views once when created, and RecyclerView reuses the holder for later binds.
     */
    public static class GroupHeaderHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView unreadView;
        TextView countView;

        public GroupHeaderHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txt_groupName);
            unreadView = (TextView) itemView.findViewById(R.id.tv_unreadmsg_count);
            countView = (TextView) itemView.findViewById(R.id.txt_conversation_num);

        }
    }

    public TeamGroupAdapter(Context context, List<? extends TeamGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Does not notify RecyclerView, so the caller must call a notify method afterwards to redraw.
     */
    public void setGroups(List<? extends TeamGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public GroupHeaderHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teamconversation_group_header, parent, false);
        return new GroupHeaderHolder(v);
    }

    @Override
    public void onBindViewHolder(final GroupHeaderHolder holder, final int position) {
        // A click handler is attached only when a listener was set before this bind. Rows bound
        // earlier keep their previous state, and the position is captured as it was at bind time.
        if (listener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, position);
                }
            });

        holder.nameView.setText(groups.get(position).getName());
        // An unread count of 3 shows a visible "3". A count of 0 or less hides the badge, so
        // recycled rows do not show a stale number.
        if (groups.get(position).getUnreadCount() > 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText("" + groups.get(position).getUnreadCount());
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies to rows bound after this call, so set it before the list is first shown.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
