package io.rong.imkit.model;

/**
 * Stand-in for the RongCloud IMKit events that the IM fragments receive on the main thread: a
 * sent message is posted as the Message itself.
 */
public class Event {

    /** A message that the chat server delivered to the connected user. */
    public static class OnReceiveMessageEvent {
    }

    /** A conversation was removed, or a user's or group's name or portrait changed. */
    public static class ConversationChangedEvent {
    }
}
