package com.garrero.cys.cysapp.event;

/**
 * Four classes with the same private text field and accessors. They are kept as distinct types so
 * handlers can tell them apart.
 */
public class TextEvents {

    /**
     * text may be null, and the setter can replace it after the event is created.
     */
    public static class TextEventA {

        public TextEventA(String text) {
            this.text = text;
        }

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class TextEventB {

        public TextEventB(String text) {
            this.text = text;
        }

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class TextEventC {

        public TextEventC(String text) {
            this.text = text;
        }

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class TextEventD {
        public TextEventD(String text) {
            this.text = text;
        }

        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
