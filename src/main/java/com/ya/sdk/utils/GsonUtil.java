/*
 * Wraps one shared Gson instance that turns objects into JSON and turns JSON text into lists and
 * maps of a given element class.
 */
package com.ya.sdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * A JSON array as a list of clazz that can be changed.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // The parameterized type lets Gson build real clazz objects for the elements; with a raw
        // List it would build generic maps. Null or empty json gives null.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> Map<String, T> toMap(String json, Class<T> clazz) {
        return gson.fromJson(json, TypeToken.getParameterized(Map.class, String.class, clazz).getType());
    }

    public static <T> List<Map<String, T>> toListMap(String json, Class<T> clazz) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class,
                TypeToken.getParameterized(Map.class, String.class, clazz).getType()).getType());
    }

    /**
     * True for null or ""; a string holding only spaces counts as not empty.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
