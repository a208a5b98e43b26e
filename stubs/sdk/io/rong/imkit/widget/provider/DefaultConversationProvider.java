package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.util.RongDateUtils;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Date;

/**
 * Stand-in for the RongCloud IMKit built-in conversation providers: draws the title, time and
 * latest message (or draft) of a conversation type that has no registered provider. The title and
 * portrait come from the group cache for groups and discussions, from the user cache otherwise,
 * else the title is the target id.
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class DefaultConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
    private final boolean isGroup;

    public DefaultConversationProvider(String conversationType) {
        isGroup = "group".equals(conversationType) || "discussion".equals(conversationType);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Plain text views built in code, with no portrait or unread count, unlike the IMKit
        // providers, which inflate a layout.
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        for (int id : new int[]{R.id.rc_conversation_title, R.id.rc_conversation_content, R.id.rc_conversation_time}) {
            TextView text = new TextView(context);
            text.setId(id);
            view.addView(text);
        }
        return view;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        CharSequence content = data.getShowDraftFlag()
                ? view.getContext().getString(R.string.rc_message_content_draft) + " : " + data.getDraft()
                : data.getConversationContent();
        ((TextView) view.findViewById(R.id.rc_conversation_title)).setText(data.getUIConversationTitle());
        ((TextView) view.findViewById(R.id.rc_conversation_content)).setText(content);
        ((TextView) view.findViewById(R.id.rc_conversation_time)).setText(RongDateUtils.getConversationListFormatDate(new Date(data.getUIConversationTime())));
    }

    @Override
    public String getTitle(String targetId) {
        if (isGroup) {
            Group info = RongContext.getInstance().getGroupInfoFromCache(targetId);
            return info != null ? info.getName() : targetId;
        }
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(targetId);
        return info != null ? info.getName() : targetId;
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        if (isGroup) {
            Group info = RongContext.getInstance().getGroupInfoFromCache(targetId);
            return info != null ? info.getPortraitUri() : null;
        }
        UserInfo info = RongContext.getInstance().getUserInfoFromCache(targetId);
        return info != null ? info.getPortraitUri() : null;
    }
}
