package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud message content base class.
 */
public abstract class MessageContent {

    /**
     * The text that the conversation list and the message list show for this content; null for a
     * command, which is handed to the server but kept in no conversation.
     */
    public String getSummary() {
        return null;
    }
}
