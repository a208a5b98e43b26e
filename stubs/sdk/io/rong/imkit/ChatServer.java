/*
 * Everything lives in static maps, so tokens and messages last only as long as the process, unlike
 * RongCloud's server, which keeps them.
 */
package io.rong.imkit;

import io.rong.imkit.model.ConversationKey;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RongCloud chat server, which cannot be had here. It keeps in memory which IM
 * token belongs to which user, and each user's conversations: the messages per type and target and
 * the unread counts. The backend stand-in (or a test) says which token belongs to which user with
 * registerToken, makes group chats with setGroupMembers, delivers a message from a patient or team
 * member with deliver, and can end the connection as the server would with setConnectionStatus.
 * RongIMClientWrapper is the app's client.
 */
public final class ChatServer {
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Map<String, List<Message>>> messages = new HashMap<>();
    private static final Map<String, Integer> unread = new HashMap<>();
    private static final Map<String, List<String>> groups = new HashMap<>();
    private static int lastId;

    public static synchronized void registerToken(String token, String userId) {
        tokens.put(token, userId);
    }

    /** The app server made a group chat, or changed who is in it: what a member sends reaches the others. */
    public static synchronized void setGroupMembers(String groupId, List<String> userIds) {
        groups.put(groupId, new ArrayList<>(userIds));
    }

    /** Hands a message sent to a group on to its other members. */
    static void relay(Message message) {
        List<String> members;
        synchronized (ChatServer.class) {
            members = groups.get(message.getTargetId());
        }
        // Only group messages reach other members, so a discussion's messages stay with the
        // sender, whereas RongCloud delivers them to every discussion member.
        if (message.getConversationType() != Conversation.ConversationType.GROUP || members == null) {
            return;
        }
        for (String member : members) {
            if (!member.equals(message.getSenderUserId())) {
                deliver(member, message.getConversationType(), message.getTargetId(), message.getSenderUserId(), message.getContent());
            }
        }
    }

    static synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /**
     * Delivers a message from senderUserId to toUserId, who keeps it even while offline. For a
     * private conversation the targetId is the sender; for a group or discussion it is its id. The
     * message counts as unread unless the recipient is connected here and has that conversation open.
     */
    public static Message deliver(String toUserId, Conversation.ConversationType type, String targetId,
                                  String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setSentStatus(Message.SentStatus.SENT);
        boolean here = toUserId.equals(RongIMClientWrapper.userId);
        boolean open = here && RongContext.getInstance() != null && RongContext.getInstance().isOpen(type, targetId);
        store(toUserId, message, !open);
        if (here) {
            RongIMClientWrapper.received(message, open);
        }
        return message;
    }

    /** The server changes the client's connection, e.g. KICKED_OFFLINE_BY_OTHER_CLIENT or SERVER_INVALID. */
    public static void setConnectionStatus(ConnectionStatus status) {
        RongIMClientWrapper.changeStatus(status);
    }

    /** Numbers and stamps the message, and keeps it in the user's conversation unless it is a command. */
    static synchronized void store(String userId, Message message, boolean countUnread) {
        message.setMessageId(++lastId);
        message.setSentTime(System.currentTimeMillis());
        if (userId == null || message.getContent() == null || message.getContent().getSummary() == null) {
            return;
        }
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = of(userId).get(key);
        if (list == null) {
            list = new ArrayList<>();
            of(userId).put(key, list);
        }
        list.add(message);
        if (countUnread) {
            Integer count = unread.get(userId + "|" + key);
            unread.put(userId + "|" + key, count == null ? 1 : count + 1);
        }
    }

    /** The user's conversations of the given types, latest first. */
    static synchronized List<Conversation> conversations(String userId, List<Conversation.ConversationType> types) {
        List<Conversation> result = new ArrayList<>();
        if (userId == null) {
            return result;
        }
        for (Map.Entry<String, List<Message>> entry : of(userId).entrySet()) {
            Message last = entry.getValue().get(entry.getValue().size() - 1);
            if (types.contains(last.getConversationType())) {
                Integer count = unread.get(userId + "|" + entry.getKey());
                result.add(new Conversation(last.getConversationType(), last.getTargetId(), count == null ? 0 : count, last));
            }
        }
        // Sorted by message id, which rises with each store, so the latest comes first; RongCloud
        // also puts conversations set on top ahead of the rest, which nothing does here.
        Collections.sort(result, (a, b) -> b.getLatestMessage().getMessageId() - a.getLatestMessage().getMessageId());
        return result;
    }

    /** The conversation's messages, oldest first. */
    static synchronized List<Message> messages(String userId, Conversation.ConversationType type, String targetId) {
        List<Message> list = userId == null ? null : of(userId).get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    static synchronized boolean remove(String userId, Conversation.ConversationType type, String targetId) {
        unread.remove(userId + "|" + key(type, targetId));
        return userId != null && of(userId).remove(key(type, targetId)) != null;
    }

    static synchronized void clearUnread(String userId, Conversation.ConversationType type, String targetId) {
        unread.remove(userId + "|" + key(type, targetId));
    }

    private static Map<String, List<Message>> of(String userId) {
        Map<String, List<Message>> map = messages.get(userId);
        if (map == null) {
            map = new LinkedHashMap<>();
            messages.put(userId, map);
        }
        return map;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return ConversationKey.obtain(targetId, type).getKey();
    }
}
