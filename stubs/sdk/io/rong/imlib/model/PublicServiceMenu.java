package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud public service menu model: only the item type that names the command
 * sent when a public service conversation is entered.
 */
public class PublicServiceMenu {

    public enum PublicServiceMenuItemType {
        /**
         * Only Entry; IMLib also has Group, View, Click.
         */
        Entry("entry");

        private final String message;

        PublicServiceMenuItemType(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
