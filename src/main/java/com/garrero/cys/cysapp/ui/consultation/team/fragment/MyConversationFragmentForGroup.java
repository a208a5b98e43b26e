package com.garrero.cys.cysapp.ui.consultation.team.fragment;

import android.content.Context;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MyConversationFragmentForGroup extends ConversationListFragment {

    private List<Conversation> filteredConversations = new ArrayList<Conversation>();

    /**
     * Must be non-null before the list is built. "all" shows every conversation, and any other
     * value keeps only those whose target id is in targetIds.
     */
    private String filter;
    private List<String> targetIds;

    public String getFilter() {
        return filter;
    }

    public List<String> getTargetIds() {
        return targetIds;
    }

    public void setTargetIds(List<String> targetIds) {
        this.targetIds = targetIds;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public void onEventMainThread(Message message) {
        super.onEventMainThread(message);
    }

    @Override
    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void makeUiConversationList(List<Conversation> newConversationList, Context context) {
        if (!this.filter.equals("all")) {
            // When targetIds is null the filtered list is not rebuilt, so the previous filtered
            // result is passed on again.
            if (targetIds != null) {
                filteredConversations.clear();
                for (Conversation con : newConversationList) {
                    if (targetIds.contains(con.getTargetId())) {
                        filteredConversations.add(con);
                    }
                }
            }
            super.makeUiConversationList(filteredConversations, context);
        } else {
            super.makeUiConversationList(newConversationList, context);
        }

    }
}
