/*
 * Shows the user's group conversations from the RongIM client in a RecyclerView. The list is
 * fetched from the client when the adapter is built. loadConversations fetches it again and tells
 * the view to redraw, while setConversations swaps the list without a redraw. The RecyclerView
 * callbacks delegate to typed helpers: one inflates the row layout, and the other, for each bound
 * row, looks up the conversation's latest message and attaches the click listener if one has been
 * set.
 */
package com.garrero.cys.cysapp.ui.consultation.team.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;

public class TeamConversationAdapter extends RecyclerView.Adapter {
    private OnItemClickListener listener;
    /**
     * getItemCount calls size() on this directly, so it must hold a list before the RecyclerView
     * asks for a count.
     */
    private List<Conversation> conversations;
    Context context;

    public TeamConversationAdapter(Context context){
        this.context=context;
        conversations= RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.GROUP);
    }
    public void setConversations(List<Conversation> conversations) {
        this.conversations = conversations;
    }

    public void loadConversations(){
        // Re-queries only GROUP conversations and then notifies, so every visible row is rebound
        // against the new list.
        conversations= RongIM.getInstance().getRongIMClient().getConversationList(Conversation.ConversationType.GROUP);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return conversations.size();
    }
    /**
     * Caches the four text views of one row so binding does not search the view tree again.
     */
    public static class ConversationViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView teamName;
        TextView lastMessage;
        TextView time;
        public ConversationViewHolder(View itemView) {
            super(itemView);
            title=(TextView)itemView.findViewById(R.id.tv_conversation_title);
            teamName=(TextView)itemView.findViewById(R.id.tv_team_name);
            lastMessage=(TextView)itemView.findViewById(R.id.tv_lastmsg);
            time=(TextView)itemView.findViewById(R.id.tv_time);

        }
    }
    public interface OnItemClickListener {
        public void onItemClick(View itemView, int position);
    }
    /**
     * There is only one view type, so viewType is not used.
     */
    public ConversationViewHolder createConversationViewHolder(ViewGroup parent, int viewType){

        return new ConversationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.team_conversation_item, parent, false));
    }

    public void bindViewHolder(final ConversationViewHolder holder, final int position) {
       Conversation conversation= conversations.get(position);
       if (conversation!=null){
           // A group with no messages yet (a new team) has no latest message.
           List<Message> latest=RongIM.getInstance().getRongIMClient().getLatestMessages(Conversation.ConversationType.GROUP,conversation.getTargetId(),1);
           // Guards against both a null and an empty result, so message ends up null rather than
           // the lookup throwing an index error. Only one message, the newest, is requested.
           Message message=latest==null||latest.isEmpty()?null:latest.get(0);
       }
        // 如果设置了事件监听，则设置监听
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound, so the reported index
                    // is the one this row had at its last bind.
                    listener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ConversationViewHolder instances.
        bindViewHolder((ConversationViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createConversationViewHolder(parent,viewType);
    }
   /**
    * Rows bound before this call keep whatever click listener they had; the new listener applies
    * from the next bind onward.
    */
   public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

}
