package com.huawei.ohos.infocenter.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Objects;

/**
 * JsonUtil
 *
 */
public class JsonUtil {
    private static final Logger LOGGER = Logger.getInstance(JsonUtil.class);

    /**
     * parse json str to JSONObject
     *
     * @param jsonStr json str
     * @return JSONObject
     */
    public static JSONObject parseObject(String jsonStr) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonStr);
            // fastjson returns null for null or empty input. That is replaced with an empty
            // object, so this overload never returns null.
            return Objects.requireNonNullElseGet(jsonObject, JSONObject::new);
        } catch (JSONException e) {
            LOGGER.info(String.format("Failed to parse json object : %s", e.getMessage()));
            return new JSONObject();
        }
    }

    /**
     * parse json str to bean object
     *
     * @param text json str
     * @param clazz bean class
     * @param <T> bean type
     * @return bean object
     */
    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            // Unlike the single-argument overload, this one returns null both on a parse error and
            // when fastjson yields null.
            return JSONObject.parseObject(text, clazz);
        } catch (JSONException e) {
            LOGGER.info(String.format("Failed to parse json object : %s", e.getMessage()));
            return null;
        }
    }

    /**
     * parse json str to bean object
     *
     * @param text json str
     * @param type bean type reference
     * @param <T> bean type
     * @return bean object
     */
    public static <T> T parseObject(String text, TypeReference<T> type) {
        try {
            // The empty Feature array adds no parser features beyond fastjson's defaults.
            return JSONObject.parseObject(text, type, new Feature[0]);
        } catch (JSONException e) {
            LOGGER.info(String.format("Failed to parse json object : %s", e.getMessage()));
            return null;
        }
    }

    /**
     * parse json str to list object
     *
     * @param jsonStr json str
     * @return list Object
     */
    public static JSONArray parseArray(String jsonStr) {
        try {
            JSONArray jsonArray = JSONObject.parseArray(jsonStr);
            // As with parseObject(String), null from fastjson becomes an empty array, so this
            // method never returns null.
            return Objects.requireNonNullElseGet(jsonArray, JSONArray::new);
        } catch (JSONException e) {
            LOGGER.info(String.format("Failed to parse json array : %s", e.getMessage()));
            return new JSONArray();
        }
    }
}
