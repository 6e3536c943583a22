/*
 * Wraps one shared Jackson ObjectMapper so callers can turn objects into JSON text and back
 * without catching checked exceptions. Every read or write failure is rethrown as the engine's
 * BitFunException. All three readValue overloads first resolve their target to a JavaType and then
 * end in the same call.
 */
package com.huawei.bitfun.search.common.utils;

import com.huawei.bitfun.search.common.exception.ExceptionHelper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The search engine's JSON mapper; a text that can't be read or written fails with a BitFunException.
 */
public final class JsonUtils {
    /**
     * Properties that the target class lacks are skipped instead of failing the read, so a JSON
     * object with extra keys still maps onto a smaller class.
     */
    public static final ObjectMapper OBJECT_MAPPER =
            new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtils() {
    }

    public static String writeValueAsString(Object value) {
        try {
            return OBJECT_MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException exception) {
            throw ExceptionHelper.createBitFunException(exception);
        }
    }

    public static <T> T readValue(String json, Class<T> type) {
        return readValue(json, OBJECT_MAPPER.constructType(type));
    }

    public static <T> T readValue(String json, TypeReference<T> type) {
        // A TypeReference keeps generic arguments, for example a List of Map, that a plain Class
        // would lose.
        return readValue(json, OBJECT_MAPPER.getTypeFactory().constructType(type));
    }

    public static <T> T readValue(String json, JavaType type) {
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (JsonProcessingException exception) {
            throw ExceptionHelper.createBitFunException(exception);
        }
    }
}
