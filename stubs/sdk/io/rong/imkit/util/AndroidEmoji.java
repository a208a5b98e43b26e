package io.rong.imkit.util;

import android.text.Spannable;

/**
 * Stand-in for the RongCloud IMKit emoji helper. The platform draws emoji itself, so the text is
 * left as it is.
 */
public class AndroidEmoji {

    /**
     * The text comes back unchanged, whereas IMKit replaces emoji characters with its own image
     * spans.
     */
    public static Spannable ensure(Spannable text) {
        return text;
    }
}
