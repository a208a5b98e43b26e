package io.rong.imkit;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the RongCloud IMKit client wrapper: this app's connection to the in-memory chat
 * server (ChatServer) as the user its token names, and the conversation, message, discussion, chat
 * room and quiet hours calls. Callbacks run on the main thread; the connection status listener
 * hears each change.
 */
public class RongIMClientWrapper {
    static volatile String userId;
    private static volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private static RongIMClient.ConnectionStatusListener statusListener;
    private static final Set<String> chatRooms = Collections.synchronizedSet(new HashSet<String>());
    private static int discussions;

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    static void connect(String token, final RongIMClient.ConnectCallback<String> callback) {
        final String user = ChatServer.userOf(token);
        post(() -> {
            if (user == null) {
                callback.onTokenIncorrect();
                return;
            }
            userId = user;
            callback.onSuccess(user);
            changeStatus(ConnectionStatus.CONNECTED);
        });
    }

    static void reset() {
        userId = null;
        status = ConnectionStatus.DISCONNECTED;
        statusListener = null;
        chatRooms.clear();
    }

    static void disconnect() {
        if (userId != null) {
            changeStatus(ConnectionStatus.DISCONNECTED);
        }
    }

    static void changeStatus(ConnectionStatus newStatus) {
        status = newStatus;
        if (newStatus != ConnectionStatus.CONNECTED) {
            userId = null;
            chatRooms.clear();
        }
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    static void received(Message message, boolean open) {
        post(() -> {
            RongContext.getEventBus().post(new Event.OnReceiveMessageEvent());
            if (!open) {
                RongNotificationManager.getInstance().notify(message);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public List<Conversation> getConversationList() {
        return getConversationList(Conversation.ConversationType.values());
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        return ChatServer.conversations(userId, Arrays.asList(types));
    }

    /** Up to count messages of the conversation, newest first. */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> all = ChatServer.messages(userId, type, targetId);
        Collections.reverse(all);
        return new ArrayList<>(all.subList(0, Math.min(count, all.size())));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        ChatServer.clearUnread(userId, type, targetId);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        final boolean removed = ChatServer.remove(userId, type, targetId);
        post(() -> {
            RongContext.getEventBus().post(new Event.ConversationChangedEvent());
            if (callback != null) {
                callback.onSuccess(removed);
            }
        });
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, RongIMClient.SendMessageCallback<Integer> callback) {
        return sendMessage(type, targetId, content, pushContent, pushData, callback, null);
    }

    /** Stores the message in the conversation; it fails when not connected, or in a chat room not joined. */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final RongIMClient.SendMessageCallback<Integer> callback,
                               final RongIMClient.ResultCallback<Message> resultCallback) {
        // pushContent and pushData are ignored, whereas RongCloud puts them in the push
        // notification that a recipient gets while offline.
        final Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(userId);
        final ErrorCode error = userId == null ? ErrorCode.RC_NET_UNAVAILABLE
                : type == Conversation.ConversationType.CHATROOM && !chatRooms.contains(targetId) ? ErrorCode.NOT_IN_CHATROOM : null;
        message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        ChatServer.store(userId, message, false);
        if (error == null) {
            ChatServer.relay(message);
        }
        post(() -> {
            if (resultCallback != null) {
                resultCallback.onSuccess(message);
            }
            if (callback != null && error == null) {
                callback.onSuccess(message.getMessageId());
            } else if (callback != null) {
                callback.onError(message.getMessageId(), error);
            }
            RongContext.getEventBus().post(message);
        });
        return message;
    }

    /** Creates a discussion of the given users; its name goes to the group cache. */
    public void createDiscussion(String name, List<String> userIds, final RongIMClient.CreateDiscussionCallback<String> callback) {
        final ErrorCode error = userId == null ? ErrorCode.RC_NET_UNAVAILABLE
                : userIds == null || userIds.isEmpty() ? ErrorCode.PARAMETER_ERROR : null;
        // ChatServer never learns of the discussion and relays only groups, so the users listed
        // receive nothing sent to it, unlike in RongCloud.
        final String id = error == null ? "discussion-" + userId + "-" + (++discussions) : null;
        if (id != null && RongContext.getInstance() != null) {
            RongContext.getInstance().groups.put(id, new Group(id, name == null ? id : name, null));
        }
        post(() -> {
            if (error == null) {
                callback.onSuccess(id);
            } else {
                callback.onError(error);
            }
        });
    }

    /**
     * defMessageCount is ignored; RongCloud fetches that many recent room messages on joining.
     */
    public void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        if (userId != null) {
            chatRooms.add(roomId);
        }
        done(callback, userId == null ? ErrorCode.RC_NET_UNAVAILABLE : null);
    }

    /** Leaves the chat room; its messages are not kept. */
    public void quitChatRoom(String roomId, RongIMClient.OperationCallback callback) {
        boolean joined = chatRooms.remove(roomId);
        ChatServer.remove(userId, Conversation.ConversationType.CHATROOM, roomId);
        done(callback, joined ? null : ErrorCode.NOT_IN_CHATROOM);
    }

    /** Silences message notifications for spanMinutes (1 to 1439) from startTime ("HH:mm:ss") each day. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        boolean set = RongNotificationManager.getInstance().setQuietHours(startTime, spanMinutes);
        done(callback, set ? null : ErrorCode.PARAMETER_ERROR);
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongNotificationManager.getInstance().setQuietHours(null, 0);
        done(callback, null);
    }

    private static void done(final RongIMClient.OperationCallback callback, final ErrorCode error) {
        post(() -> {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onError(error);
            }
        });
    }
}
