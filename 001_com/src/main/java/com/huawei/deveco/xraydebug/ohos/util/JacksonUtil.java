package com.huawei.deveco.xraydebug.ohos.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JacksonUtil
 */
public class JacksonUtil {
    /**
     * One mapper is shared by every caller. It is configured once in the static block before any
     * use, because changing it later would affect all callers.
     */
    private final static ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Null fields are left out of the output rather than written as null, e.g. a bean with
        // name null and id 1 gives {"id":1}.
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * Convert object to json string
     * @param obj The object
     * @return json string
     * @exception IOException obj string json error
     */
    public static String object2JsonString(Object obj) throws IOException {
        return MAPPER.writeValueAsString(obj);
    }

    /**
     * Convert json string to object
     * @param jsonStr json string
     * @param objClass The object class
     * @return object object
     * @param <T> The generic type
     * @exception IOException jsonStr to object error
     */
    public static <T> T jsonString2Object(String jsonStr, Class<T> objClass) throws IOException {
        return MAPPER.readValue(jsonStr, objClass);
    }

    /**
     * Convert TreeNode to object
     * @param treeNode The TreeNode
     * @param objClass The object class
     * @return object
     * @param <T> The generic type
     * @exception IOException treeNode convert to object error
     */
    public static <T> T treeNode2Object(TreeNode treeNode, Class<T> objClass) throws IOException {
        return MAPPER.treeToValue(treeNode, objClass);
    }
}
