/*
 * Converts between JSON text and objects through one shared Gson instance.
 */
package com.sylanex.app.mall.utils;

import java.lang.reflect.Type;

public class JsonUtils {

    protected static final com.google.gson.Gson gson = new com.google.gson.Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * The Type overload serves generic targets such as lists, whose element type a Class object
     * cannot carry.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
