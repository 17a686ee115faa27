/*
 * Reads JSON into a given class with one shared Gson instance and maps bad input to null.
 */
package com.valtedor.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class MxJsonUtils {
    private static final Gson GSON = new Gson();

    /** The JSON read into the given class; null for null, empty or unreadable text. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Gson's syntax errors are subclasses of JsonParseException, so they are caught here
            // too.
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
