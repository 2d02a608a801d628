/*
 * Thin wrappers around fastjson. The two parse methods swallow every exception, while the two
 * serialization methods let exceptions propagate.
 */
package com.pelrevex.plugin.weiciscanner.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ParseUtils {
    public static <T> T parseJsonObject(String jsonObject,Class<T> clazz){
        // Stays null when parsing throws, so callers get null rather than an exception.
        T t = null;
        try {
            t = JSONObject.parseObject(jsonObject, clazz);
        } catch (Exception e) {
        }
        return t;
    }

    public static <T> List<T> parseJsonArray(String jsonArray,Class<T> clazz){
        // Returned as is if parseArray throws; otherwise fastjson's own result replaces it.
        List<T> list = new ArrayList<>();
        try {
            list = JSONObject.parseArray(jsonArray, clazz);
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * 序列化
     */
    public static String parseJsonString(Object obj)
    {
        return JSON.toJSONString(obj);
    }

    public static <T>String parseArrayString(List<T> list){
        return JSON.toJSONString(list);
    }
}
