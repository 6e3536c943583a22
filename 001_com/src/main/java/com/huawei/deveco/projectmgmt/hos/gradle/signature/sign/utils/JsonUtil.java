package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;

/**
 * Json util.
 */
public final class JsonUtil {
    private static final Logger LOGGER = Logger.getInstance(JsonUtil.class);

    /**
     * Serializer.
     */
    private static final ObjectMapper SERIALIZER;

    // static init
    static {
        // Create a JSON serialize instance
        SERIALIZER = new ObjectMapper();

        // Ignore unknown properties when deserializing
        SERIALIZER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Do not serialize attributes whose property value is null
        SERIALIZER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Static helpers only; not meant to be instantiated.
     */
    private JsonUtil() {
    }

    /**
     * Parser to object.
     *
     * @param jsonStr  json string
     * @param objClass object class
     * @param <T>      object type
     * @return to object
     */
    public static <T> T fromJson(String jsonStr, Class<T> objClass) {
        // Unknown properties are ignored. Malformed input or a type mismatch returns null, so
        // callers must check for it.
        try {
            return SERIALIZER.readValue(jsonStr, objClass);
        } catch (IOException e) {
            LOGGER.info("Parser to object error.");
            return null;
        }
    }

    /**
     * To jsonStr.
     *
     * @param srcObj object
     * @return String
     */
    public static String toJson(Object srcObj) {
        // Null fields are left out of the output. On a serialization error this logs and returns
        // "" rather than throwing.
        try {
            return SERIALIZER.writeValueAsString(srcObj);
        } catch (IOException e) {
            LOGGER.info("jsonStr toJson failed!", e);
        }
        return "";
    }
}
