/*
 * Writes info-level log lines only while debug is on. It is on by default until setup changes it,
 * and setup also sets the tag used by info and logJson.
 */
package com.garrero.cys.cysapp.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具，setup 关闭调试时不输出
 */
public class Logger {

    private static boolean debug = true;
    private static String defaultTag = "Logger";

    public static void setup(boolean isDebug, String tag) {
        debug = isDebug;
        defaultTag = tag;
    }

    public static void info(Object msg) {
        infoWithTag(defaultTag, msg);
    }

    public static void infoWithTag(String tag, Object msg) {
        if (debug) {
            // String.valueOf prints a null message as "null" instead of failing.
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * 格式化输出JSON，不是JSON时原样输出
     */
    public static void logJson(String json) {
        if (!debug || json == null) {
            return;
        }
        String text = json;
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                // Text starting with { or [ is re-indented by two spaces per level, so {"a":1}
                // prints over three lines.
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // 不是合法JSON，原样输出
        }
        Log.i(defaultTag, text);
    }
}
