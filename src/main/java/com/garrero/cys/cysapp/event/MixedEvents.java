/*
 * Small event classes that carry one int, one string or nothing; senders and receivers tell them
 * apart by class, so the three string events with identical shape are not interchangeable.
 */
package com.garrero.cys.cysapp.event;

public class MixedEvents {
    public static class IntEvent {
        public IntEvent(int code) {
            this.code = code;
        }

        public int code;
    }

    public static class StringEventA {
        public StringEventA(String value) {
            this.value = value;
        }

        public String value;
    }

    public static class StringEventB {
        public StringEventB(String value) {
            this.value = value;
        }

        public String value;
    }

    public static class StringEventG {
        public StringEventG(String value) {
            this.value = value;
        }

        public String value;
    }

    // Order page closed; order counts reload.
    public static class OrderPageClosedEvent {
    }

    /**
     * No fields: posting an instance is the whole message.
     */
    public static class BeaconEvent {
    }

    // Certification (audit) passed, from a push message.
    public static class AuditPassedEvent {
    }
}
