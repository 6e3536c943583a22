package com.huawei.deveco.projectmgmt.hos.template.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * this class for merging nodes of legacy module json files
 */
public class CommandUtil {
    /**
     * this method for merge legacy module json file JsonArray
     *
     * @param sourceJsonObject source JsonObject
     * @param targetModuleObj target JsonObject
     * @param key node key
     */
    public static void mergeLegacyJsonArray(@NotNull JSONObject sourceJsonObject, @NotNull JSONObject targetModuleObj, String key) {
        // A null or empty key leaves the target unchanged.
        if (StringUtil.isEmpty(key)) {
            return;
        }
        JSONArray commonEventSubscriber = targetModuleObj.getJSONArray(key);
        JSONArray defaultEventSubscriber = sourceJsonObject.getJSONArray(key);
        // When the target lacks the array, the source value is put under the key as is, including
        // null if the source lacks it too.
        if (commonEventSubscriber == null) {
            targetModuleObj.put(key, defaultEventSubscriber);
            return;
        }
        // Nothing is added when the source lacks the array or every source entry is already present;
        // otherwise the whole source array is appended, so entries found in both appear twice.
        if (defaultEventSubscriber == null || commonEventSubscriber.containsAll(defaultEventSubscriber)) {
            return;
        }
        commonEventSubscriber.addAll(defaultEventSubscriber);
    }

    /**
     * this method for add legacy module json file JsonObject
     *
     * @param sourceJsonObject source JsonObject
     * @param targetModuleObj target JsonObject
     * @param key node key
     */
    public static void addLegacyJsonObject(@NotNull JSONObject sourceJsonObject, @NotNull JSONObject targetModuleObj, String key) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        JSONObject deviceConfig = targetModuleObj.getJSONObject(key);
        JSONObject definePermission = sourceJsonObject.getJSONObject(key);
        // The source object is only written when the target has no object or an empty one; a
        // non-empty target object is kept unchanged, without merging.
        if (deviceConfig == null || deviceConfig.size() == 0) {
            targetModuleObj.put(key, definePermission);
        }
    }
}
