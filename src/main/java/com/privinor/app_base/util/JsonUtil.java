package com.privinor.app_base.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    /**
     * Gson is thread-safe, so one shared instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Throws JsonParseException when the text is not JSON of that type.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
