package com.garrero.cys.cysapp.event;

/**
 * These four classes are identical in shape. Separate types let handlers tell them apart. Every
 * constructor sets all three ints.
 */
public class TripleIntEvents {
    // Order counts of each consultation screen (posted sticky by OrderMainActivity).
    public static class ImgTextCountEvent {
        /**
         * Argument order maps directly to first, second and third.
         */
        public ImgTextCountEvent(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
            waitingCount = first;
            repliedCount = second;
        }

        public int first;
        public int second;
        public int third;
        // Named views of the counts, as the order screens read them.
        public int waitingCount;
        public int repliedCount;
    }

    public static class MeetCountEvent {
        public MeetCountEvent(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
            waitingCount = first;
            confirmCount = second;
            finishedCount = third;
        }

        public int first;
        public int second;
        public int third;
        // Named views of the counts, as the order screens read them.
        public int waitingCount;
        public int confirmCount;
        public int finishedCount;
    }

    public static class MonthCountEvent {
        public MonthCountEvent(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
            ongoingCount = first;
            finishedCount = second;
        }

        public int first;
        public int second;
        public int third;
        // Named views of the counts, as the order screens read them.
        public int ongoingCount;
        public int finishedCount;
    }

    public static class PhoneCountEvent {
        public PhoneCountEvent(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
            pendingCount = first;
            finishedCount = second;
        }

        public int first;
        public int second;
        public int third;
        // Named views of the counts, as the order screens read them.
        public int pendingCount;
        public int finishedCount;
    }
}
