/*
 * Four events, one per profile field (expertise, hospital, introduction, name), each carrying one
 * text value with a getter and setter. They share the same shape, so the class, not the content,
 * tells a receiver which field changed.
 */
package com.garrero.cys.cysapp.event;

public class TextEvents {

    public static class ExpertiseChangedEvent {

        public ExpertiseChangedEvent(String text) {
            this.text = text;
        }

        /**
         * Private but with a public setter, so receivers may change the text after the event is
         * built; it may be null, as no check is made.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public static class HospitalChangedEvent {

        public HospitalChangedEvent(String text) {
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

    public static class IntroductionChangedEvent {

        public IntroductionChangedEvent(String text) {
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

    public static class NameChangedEvent {
        public NameChangedEvent(String text) {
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
