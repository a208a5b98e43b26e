package com.garrero.cys.cysapp.event;

/**
 * These four classes are identical in shape. Separate types let handlers tell them apart. Every
 * constructor sets all three ints.
 */
public class TripleIntEvents {
    public static class IntTripleA {
        /**
         * Argument order maps directly to first, second and third.
         */
        public IntTripleA(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public int first;
        public int second;
        public int third;
    }

    public static class IntTripleB {
        public IntTripleB(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public int first;
        public int second;
        public int third;
    }

    public static class IntTripleC {
        public IntTripleC(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public int first;
        public int second;
        public int third;
    }

    public static class IntTripleD {
        public IntTripleD(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }

        public int first;
        public int second;
        public int third;
    }
}
