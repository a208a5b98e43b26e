package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Stand-in for the RongCloud conversation model: one conversation (type and target) of the
 * connected user, as a snapshot with its unread count and latest message.
 */
public class Conversation implements Parcelable {

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        /** The lower-case name used in rong:// URIs, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final int unreadMessageCount;
    private final Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId, int unreadMessageCount, Message latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.unreadMessageCount = unreadMessageCount;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The latest message stays behind: a parcelled conversation names its type, target and unread count. */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // IMLib's own class also writes the latest message, so only this stub loses it in a
        // parcel.
        out.writeString(conversationType.name());
        out.writeString(targetId);
        out.writeInt(unreadMessageCount);
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(ConversationType.valueOf(in.readString()), in.readString(), in.readInt(), null);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
