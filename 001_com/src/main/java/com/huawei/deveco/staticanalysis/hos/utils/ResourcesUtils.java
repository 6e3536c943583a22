/*
 * Looks up message strings by key in a JSON resource on the classpath, named by the current text
 * of DEFAULT_LANGUAGE. Each getStringValue call rereads and reparses the whole file.
 */
package com.huawei.deveco.staticanalysis.hos.utils;

import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 读取JSON文件获取字符串的工具类
 */
public class ResourcesUtils {
    /**
     * 默认为中文
     */
    public static final StringBuilder DEFAULT_LANGUAGE = new StringBuilder("strings_zh_CN");

    private static final Logger LOG = Logger.getInstance(ResourcesUtils.class);

    /**
     * 取JSON中的字符串
     *
     * @param key String
     * @return String
     */
    public static String getStringValue(String key) {
        // DEFAULT_LANGUAGE is a StringBuilder, so its text can be replaced in place, and the next
        // lookup reads the resource with the new name.
        JSONObject jsonObject = CommonParseUtil.parseProcess(readJsonFile(DEFAULT_LANGUAGE.toString()));
        if (jsonObject == null) {
            return "";
        }
        // getString returns null when the key is absent, so a missing key reaches callers as null.
        return jsonObject.getString(key);
    }

    /**
     * 读JSON文件
     *
     * @param jsonFileName String
     * @return string
     */
    private static String readJsonFile(String jsonFileName) {
        StringBuilder content = new StringBuilder();
        // The leading / makes the lookup start at the classpath root rather than this class's
        // package.
        try (InputStream is = ResourcesUtils.class.getResourceAsStream("/" + jsonFileName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            int ch;
            while ((ch = br.read()) != -1) {
                content.append((char) ch);
            }
        } catch (IOException e) {
            // An IOException is only logged, and whatever was read before it is returned.
            LOG.info("Abnormal Interruption");
        }
        return content.toString();
    }
}
