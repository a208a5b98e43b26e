package io.rong.imlib;

/**
 * Stand-in for the RongCloud IMLib client's nested callback, listener and error types. The client
 * itself is io.rong.imkit.RongIMClientWrapper, and the chat server is io.rong.imkit.ChatServer.
 */
public class RongIMClient {

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback<T> {
        public abstract void onSuccess(T messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class CreateDiscussionCallback<T> extends ResultCallback<T> {
    }

    public abstract static class ConnectCallback<T> extends ResultCallback<T> {
        /** The token belongs to no IM user: a new one must be fetched from the app server. */
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            /**
             * Only four states here, while IMLib also reports states such as CONNECTING and
             * NETWORK_UNAVAILABLE.
             */
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT, SERVER_INVALID
        }
    }

    public enum ErrorCode {
        RC_NET_UNAVAILABLE(30002, "not connected"),
        PARAMETER_ERROR(33003, "parameter error"),
        NOT_IN_CHATROOM(23406, "not in the chat room"),
        KICKED_FROM_CHATROOM(23409, "kicked from the chat room");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
