package io.rong.imkit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IMKit conversation list row model: a conversation with the title and
 * portrait its provider gives, its latest message, unread count and draft.
 */
public class UIConversation implements Parcelable {

    public enum UnreadRemindType {
        REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;
    private Uri iconUrl;
    private Message latest;
    private String draft;
    private int unreadCount;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;

    public static UIConversation obtain(Conversation conversation) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        IContainerItemProvider.ConversationProvider provider = RongContext.getInstance().getConversationTemplate(ui.conversationType.getName());
        ui.title = provider.getTitle(ui.targetId);
        ui.iconUrl = provider.getPortraitUri(ui.targetId);
        ui.latest = conversation.getLatestMessage();
        ui.unreadCount = conversation.getUnreadMessageCount();
        ui.draft = RongContext.getInstance().getDraft(ConversationKey.obtain(ui.targetId, ui.conversationType));
        return ui;
    }

    /** Adds another conversation of a gathered type to this row. */
    public void gather(Conversation conversation) {
        unreadCount += conversation.getUnreadMessageCount();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Uri getIconUrl() {
        return iconUrl;
    }

    public long getUIConversationTime() {
        return latest == null ? 0 : latest.getSentTime();
    }

    public Message.SentStatus getSentStatus() {
        return latest == null ? null : latest.getSentStatus();
    }

    public MessageContent getMessageContent() {
        return latest == null ? null : latest.getContent();
    }

    public CharSequence getConversationContent() {
        return latest == null ? "" : latest.getContent().getSummary();
    }

    public boolean getShowDraftFlag() {
        return !TextUtils.isEmpty(draft);
    }

    public String getDraft() {
        return draft;
    }

    /**
     * Always false in this stub, so every row gets the plain list background; in IMKit it reports
     * whether the conversation is pinned to the top.
     */
    public boolean isTop() {
        return false;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }

    public UnreadRemindType getUnReadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(conversationType.name());
        out.writeString(targetId);
        out.writeString(title);
        out.writeInt(unreadCount);
    }
}
