/*
 * RongIM conversation list fragment for the patient list; it supplies the app's
 * DiscussionConversationAdapter in place of the list's default adapter, creating a new one each
 * time it is asked.
 */
package com.garrero.cys.cysapp.ui.consultation.im.fragment;

import android.content.Context;

import com.garrero.cys.cysapp.ui.consultation.im.adapter.DiscussionConversationAdapter;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 患者会话列表：私聊会话，由 PatientConversationProvider 绘制
 */
public class PatientConversationListUIFragment extends ConversationListFragment {

    @Override
    protected ConversationListAdapter onResolveAdapter(Context context) {
        return new DiscussionConversationAdapter(context);
    }
}
