package com.huawei.deveco.projectmgmt.agc.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.intellij.json.psi.JsonFile;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public final class JsonUtil {
    private static final Logger LOG = Logger.getInstance(JsonUtil.class);

    private JsonUtil() {
    }

    /**
     * Parse json str to json object.
     *
     * @param jsonContent String json content
     * @return JSONObject
     */
    public static JSONObject parseProcess(String jsonContent) {
        // Never returns null. Both empty input and parse failures yield an empty JSONObject.
        try {
            JSONObject object = JSONObject.parseObject(jsonContent);
            if (object == null) {
                // Empty json content.
                object = new JSONObject();
            }
            return object;
        } catch (RuntimeException e) {
            LOG.error("Failed to parse data.", e);
            return new JSONObject();
        }
    }

    /**
     * Java object.
     *
     * @param jsonObject json object.
     * @param clazz      java object class.
     * @param <T>        java object type.
     * @return an instance of T.
     */
    public static <T> T toJavaObject(JSONObject jsonObject, Class<T> clazz) {
        return JSON.toJavaObject(jsonObject, clazz);
    }

    /**
     * Parse a JSON string to a java object.
     *
     * @param json JSONString
     * @param clazz java object class
     * @param <T> java object type
     * @return an instance of T
     */
    public static <T> T stringToJavaObject(String json, Class<T> clazz) {
        // Parse failures are logged and then rethrown unchanged to the caller.
        try {
            return JSONObject.parseObject(json, clazz);
        } catch (JSONException exception) {
            LOG.warn("parse object to class failed!", exception);
            throw exception;
        }
    }

    /**
     * parse json to pretty json string
     *
     * @param str json string
     * @return pretty json string
     */
    public static String parseJSONString(String str) {
        // Null and empty strings are returned unchanged. Anything else must parse as a JSON
        // object.
        if (StringUtils.isEmpty(str)) {
            return str;
        }

        return prettyFormat(str);
    }

    /**
     * pretty format json string
     *
     * @param jsonStr json string
     * @return pretty json string
     */
    public static String prettyFormat(String jsonStr) {
        JSONObject object = JSONObject.parseObject(jsonStr);
        return JSON.toJSONString(object, SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue,
            SerializerFeature.WriteDateUseDateFormat);
    }

    /**
     * read file to JSON
     *
     * @param file json file to read
     * @return Optional<JSONObject>
     */
    public static Optional<JSONObject> readJsonFile(File file) {
        // Yields an empty Optional when the file cannot be read, fails to parse, or is empty.
        try (FileInputStream is = new FileInputStream(file)) {
            JSONObject jsonObject = JSON.parseObject(is, JSONObject.class);
            if (jsonObject == null) {
                LOG.warn("File is Empty.");
                return Optional.empty();
            }
            return Optional.of(jsonObject);
        } catch (IOException | JSONException e) {
            LOG.warn("readJsonFile File error", e);
            return Optional.empty();
        }
    }

    /**
     * The result is true whenever parseObject does not throw. Any exception counts as not JSON.
     */
    public static boolean isJson(String content) {
        try {
            JSONObject.parseObject(content);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> T parseFrom(JsonFile file, Class<T> clazz) {
        // A null parse result is turned into IllegalStateException. Parse errors themselves
        // propagate from the parser.
        T objectModel = JSON.parseObject(file.getText(), clazz);
        if (objectModel == null) {
            throw new IllegalStateException(String.format("Parse file: %s failed! The file data is incorrect or corrupted.", file.getName()));
        }
        return objectModel;
    }

    public static <T> T parseFrom(String jsonStr, Class<T> clazz) {
        T objectModel = JSON.parseObject(jsonStr, clazz);
        if (objectModel == null) {
            throw new IllegalStateException("Parse JSON string failed! ");
        }
        return objectModel;
    }
}
