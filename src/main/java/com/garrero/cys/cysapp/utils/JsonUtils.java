/*
 * Converts between objects and JSON text through one shared Gson instance with default settings,
 * which Gson allows across threads.
 */
package com.garrero.cys.cysapp.utils;

import com.google.gson.Gson;

/**
 * 对象与JSON互转
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
