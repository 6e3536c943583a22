/*
 * Turns the text of a HAP's config.json into a ProfileInfo. parseProfileInfo parses the text with
 * CommonUtil.parseProcess and requires the app, deviceConfig and module keys to all be present. It
 * then fills the module type and main ability from module through parseHapInfo, and the bundle
 * name from app. Values that are missing come back as empty strings through getJsonString.
 */
package com.huawei.deveco.servicescoring.hos.testapp.parse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * JsonUtil
 */
public class JsonUtil {
    private static final Logger LOG = Logger.getInstance(JsonUtil.class);

    /**
     * Parse config and get profile info
     *
     * @param jsonStr json string
     * @return profile info
     * @throws BundleException Bundle exception
     */
    public static ProfileInfo parseProfileInfo(String jsonStr) throws BundleException {
        ProfileInfo topObject = new ProfileInfo();
        JSONObject appResult = CommonUtil.parseProcess(jsonStr);
        // If any one of these top-level keys is missing, or parseProcess returns null, the whole
        // parse fails with BundleException. deviceConfig is only checked here; nothing is read
        // from it.
        if (appResult == null || !appResult.containsKey("app")
                || !appResult.containsKey("deviceConfig") || !appResult.containsKey("module")) {
            LOG.info("Uncompress::parseProfileInfo exception: app, deviceConfig or module is null");
            throw new BundleException("Parse profile info failed, app, deviceConfig or module is null");
        }
        if (appResult.containsKey("module")) {
            JSONObject moduleInfo = appResult.getJSONObject("module");
            parseHapInfo(moduleInfo, topObject);
        }
        if (appResult.containsKey("app")) {
            JSONObject deviceConfig = appResult.getJSONObject("app");
            topObject.setBundleName(getJsonString(deviceConfig, "bundleName"));
        }
        return topObject;
    }

    static void parseHapInfo(JSONObject hapJson, ProfileInfo topObject) throws BundleException {
        if (hapJson == null) {
            LOG.info("Uncompress::parseHapInfo exception: hapJson is null");
            throw new BundleException("Parse hap info failed, hapJson is null");
        }
        if (hapJson.containsKey("distro")) {
            // The distro value is turned back into text and parsed again. A missing moduleType
            // leaves the module type at its default empty string.
            Object type = CommonUtil.parseProcess(getJsonString(hapJson, "distro")).get("moduleType");
            if (type != null) {
                topObject.setModuleType(type.toString());
            }
        }
        topObject.setMainAbility(getJsonString(hapJson, "mainAbility"));
        // An explicit mainAbility takes priority. The loop below picks one only when mainAbility
        // is empty and an abilities array exists.
        if (!StringUtils.isEmpty(topObject.getMainAbility()) || !hapJson.containsKey("abilities")) {
            return;
        }
        JSONArray abilities = hapJson.getJSONArray("abilities");
        // The first ability whose type is exactly "page" becomes the main ability. For example,
        // [{type:service,name:S},{type:page,name:P}] gives P. With no page ability it stays empty.
        for (int i = 0; i < abilities.size(); i++) {
            JSONObject tmpObj = abilities.getJSONObject(i);
            if ("page".equals(getJsonString(tmpObj, "type"))) {
                topObject.setMainAbility(getJsonString(tmpObj, "name"));
                break;
            }
        }
        LOG.info(String.format(Locale.ROOT, "mainAbility:%s", topObject.getMainAbility()));
    }

    /**
     * Returns the toString of the value for a key that is present, so numbers and nested objects
     * come back as text. Returns "" for a null object or an absent key.
     */
    private static String getJsonString(JSONObject jsonObject, String key) {
        String value = "";
        if (jsonObject != null && jsonObject.containsKey(key)) {
            value = jsonObject.get(key).toString();
        }
        return value;
    }
}
