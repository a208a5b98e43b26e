/*
 * The adapter keeps rows in a list that add and clear change, and binds each row through the
 * provider and tag that RongContext returns for the row's type name. A portraitPosition of 1 or 2
 * picks the left or right portrait and unread views, and any other value hides both portrait slots
 * and returns before the unread views are touched. A count above 999 shows a string resource
 * instead of the number. Both find methods scan from the last row back.
 */
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrero.cys.cysapp.R;
import com.sea_monster.resource.Resource;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IMKit conversation list adapter: one row per conversation (one per
 * gathered type), its content drawn by the provider registered for the conversation type, with the
 * portrait on the side the provider's tag names and the unread count beside it.
 */
public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIConversation conversation) {
        items.add(conversation);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(context, position, parent);
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.rc_item_conversation, group, false);
    }

    protected void bindView(View v, int position, UIConversation data) {
        String type = data.getConversationType().getName();
        IContainerItemProvider.ConversationProvider provider = RongContext.getInstance().getConversationTemplate(type);
        ProviderContainerView content = findViewById(v, R.id.rc_content);
        provider.bindView(content.inflate(provider), position, data);
        v.setBackgroundResource(data.isTop() ? R.drawable.rc_item_top_list_selector : R.drawable.rc_item_list_selector);

        int side = RongContext.getInstance().getConversationProviderTag(type).portraitPosition();
        findViewById(v, R.id.rc_item1).setVisibility(side == 1 ? View.VISIBLE : View.GONE);
        findViewById(v, R.id.rc_item2).setVisibility(side == 2 ? View.VISIBLE : View.GONE);
        if (side != 1 && side != 2) {
            return;
        }
        AsyncImageView portrait = findViewById(v, side == 1 ? R.id.rc_left : R.id.rc_right);
        portrait.setDefaultDrawable(context.getResources().getDrawable(
                type.equals("group") ? R.drawable.rc_default_group_portrait
                        : type.equals("discussion") ? R.drawable.rc_default_discussion_portrait : R.drawable.rc_default_portrait));
        portrait.setResource(data.getIconUrl() == null ? null : new Resource(data.getIconUrl()));

        int unread = data.getUnReadMessageCount();
        boolean counting = data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING;
        TextView count = findViewById(v, side == 1 ? R.id.rc_unread_message : R.id.rc_unread_message_right);
        count.setText(unread > 999 ? context.getString(R.string.rc_message_unread_count) : String.valueOf(unread));
        count.setVisibility(unread > 0 && counting ? View.VISIBLE : View.GONE);
        findViewById(v, side == 1 ? R.id.rc_unread_message_icon : R.id.rc_unread_message_icon_right).setVisibility(
                unread > 0 && data.getUnReadType() == UIConversation.UnreadRemindType.REMIND_ONLY ? View.VISIBLE : View.GONE);
    }

    /** The last row of the type, or -1 when the type is not gathered or has no row. */
    public int findGatherPosition(Conversation.ConversationType type) {
        if (!RongContext.getInstance().getConversationGatherState(type.getName())) {
            return -1;
        }
        for (int i = getCount() - 1; i >= 0; i--) {
            if (getItem(i).getConversationType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the conversation (of its type, when the type is gathered), or -1. */
    public int findPosition(Conversation.ConversationType type, String targetId) {
        if (RongContext.getInstance().getConversationGatherState(type.getName())) {
            return findGatherPosition(type);
        }
        for (int i = getCount() - 1; i >= 0; i--) {
            if (getItem(i).getConversationType() == type && getItem(i).getConversationTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    protected <V extends View> V findViewById(View view, int id) {
        return view.findViewById(id);
    }
}
