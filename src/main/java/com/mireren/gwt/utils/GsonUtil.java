/*
 * Wraps one shared Gson instance for converting objects to JSON and JSON back into beans, typed
 * lists and maps. Gson instances are thread-safe, so the static one can be reused.
 */
package com.mireren.gwt.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Gson 转换（宽松解析：允许单引号、不带引号的键）
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 对象转 JSON，null 返回 null
     */
    public static String GsonString(Object object) {
        // A null object gives null rather than the text "null" that toJson would produce.
        return object == null ? null : gson.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * JSON 数组转 List，元素类型由 cls 决定
     */
    public static <T> List<T> GsonToList(String json, Class<T> cls) {
        // TypeToken.getParameterized builds the type List<cls> at run time, so the elements become
        // cls instances instead of generic maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    /**
     * JSON 对象转 Map（数字为 Double，数组为 List，对象为 Map），null 或空串返回 null
     */
    public static <T> Map<String, T> GsonToMaps(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        // The JSON is parsed as Map<String,Object>, so T is not checked: values keep whatever type
        // Gson produced for Object.
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
