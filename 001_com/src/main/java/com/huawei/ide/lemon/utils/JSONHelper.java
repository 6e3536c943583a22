package com.huawei.ide.lemon.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * JSON helper of the event subscribers
 */
public final class JSONHelper {
    private JSONHelper() {
    }

    /**
     * Puts a value into a JSON object.
     *
     * @param jsonObject object
     * @param key key
     * @param value value
     */
    public static void insertIntoJsonObject(JSONObject jsonObject, String key, Object value) {
        jsonObject.put(key, value);
    }
}
