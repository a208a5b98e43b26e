/*
 * RongIM conversation list fragment for the team list; it supplies the app's
 * TeamConversationAdapter in place of the list's default adapter, creating a new one each time it
 * is asked.
 */
package com.garrero.cys.cysapp.ui.consultation.im.fragment;

import android.content.Context;

import com.garrero.cys.cysapp.ui.consultation.im.TeamConversationAdapter;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 团队会话列表：群聊会话，每行由 GroupConversationProvider 绘制
 */
public class TeamConversationListUIFragment extends ConversationListFragment {

    @Override
    protected ConversationListAdapter onResolveAdapter(Context context) {
        return new TeamConversationAdapter(context);
    }
}
