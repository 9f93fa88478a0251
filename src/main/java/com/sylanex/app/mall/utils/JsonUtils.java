package com.sylanex.app.mall.utils;

import java.lang.reflect.Type;

public class JsonUtils {

    protected static final com.a.a.e gson = new com.a.a.e();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.a(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.a(json, type);
    }

    public static String toJson(Object object) {
        return gson.a(object);
    }
}
