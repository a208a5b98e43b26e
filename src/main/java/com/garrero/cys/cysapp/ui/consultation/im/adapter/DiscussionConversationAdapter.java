package com.garrero.cys.cysapp.ui.consultation.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

/**
 * Leaves views to the base adapter and changes only how discussions remind about unread messages.
 */
public class DiscussionConversationAdapter extends ConversationListAdapter {

    public DiscussionConversationAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // Sets REMIND_ONLY on the UIConversation object itself, so the change outlasts this bind.
        // data must not be null.
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }

        super.bindView(v, position, data);
    }

}
