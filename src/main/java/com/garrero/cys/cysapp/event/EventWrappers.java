package com.garrero.cys.cysapp.event;

/**
 * Holder for event payload types. The nested classes are static, so each can be created without an
 * EventWrappers instance.
 */
public class EventWrappers {
    public static class ResponseEvent {
        public ResponseEvent(String body) {
            this.body = body;
        }

        public String body;
    }

    /**
     * Has no fields. Only the type of the instance carries meaning.
     */
    // Consultation tab event (subscribed, nothing posts it yet).
    public static class ConsultationTabEvent {
    }

    public static class StringEvent {
        public StringEvent(String value) {
            this.value = value;
        }

        public String value;
    }

    public static class TextEvent {
        public String text;

        public TextEvent(String text) {
            this.text = text;
        }
    }

    public static class UpdateSuccessEvent {

        public UpdateSuccessEvent(String json) {
            this.json = json;
        }

        @Override
        public String toString() {
            // The output includes the whole json string, so it can be long.
            return "updateSuecess{" +
                    "json='" + json + '\'' +
                    '}';
        }

        public String json;
    }

    // A loaded web page closed; the message page reloads.
    public static class WebPageClosedEvent {
    }

    /**
     * 各种参数
     */
    public static class DataEvent {
        public String data;

        public DataEvent(String data) {
            this.data = data;
        }
    }
}
