/*
 * An immutable pair of conversation type and target id, made only through obtain.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud IMKit conversation info: the conversation a chat screen shows.
 */
public class ConversationInfo {
    private final Conversation.ConversationType conversationType;
    private final String targetId;

    private ConversationInfo(Conversation.ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public static ConversationInfo obtain(Conversation.ConversationType type, String targetId) {
        return new ConversationInfo(type, targetId);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
