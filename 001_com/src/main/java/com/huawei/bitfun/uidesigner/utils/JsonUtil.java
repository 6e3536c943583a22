/*
 * Parses JSON text into a Gson JsonObject and returns an empty Optional when parsing fails or
 * yields null.
 */
package com.huawei.bitfun.uidesigner.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.huawei.bitfun.uidesigner.manager.TraceManager;

import java.util.Optional;

/**
 * util class
 * used for json parse
 */
public class JsonUtil {
    private JsonUtil() {
    }

    public static Optional<JsonObject> toJsonObject(String jsonContent) {
        JsonObject contentObject = null;
        try {
            Gson gson = new Gson();
            contentObject = gson.fromJson(jsonContent, JsonObject.class);
        } catch (JsonSyntaxException e) {
            String msg = "Json content parse failed! Message: " + e.getMessage();
            TraceManager.sendErrorTrace("error", msg);
        }
        return Optional.ofNullable(contentObject);
    }
}
