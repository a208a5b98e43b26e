package io.rong.imkit;

import android.util.Log;

/**
 * Stand-in for the RongCloud IMKit log helper: writes to the Android log under the given tag.
 */
public class RLog {

    public static int d(Object caller, String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static int i(Object caller, String tag, String msg) {
        return Log.i(tag, msg);
    }
}
