/*
 * Turns a numeric API level into display text in the form "osVersion(API n)" using
 * HosVersionMapper, and extracts the number back out of such text.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.structure;

import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.hos.common.api.HosVersionMapper;

import java.util.Locale;

public class SDKVersionMapper {
    /**
     * 输入ApiVersion,返回osVersion(ApiVersion)
     * @param apiVersion apiVersion
     * @return String
     */
    public static String getOsVersion(int apiVersion) {
        String osVersion = HosVersionMapper.INSTANCE.getOsVersion(apiVersion);
        if(StringUtil.isEmpty(osVersion)) {
            // An API level with no mapping is shown as the bare number, for example 5 gives "5".
            return String.valueOf(apiVersion);
        } else {
            return String.format(Locale.ROOT,"%s(API %s)", osVersion, apiVersion);
        }
    }

    /**
     * 从osVersion(ApiVersion)文本中提取数字ApiVersion部分
     * @param osVersion osVersion
     * @return String
     */
    public static String getApiVersion(String osVersion) {
        if(StringUtil.isEmpty(osVersion) || !osVersion.contains("API")) {
            return osVersion;
        } else {
            // For example, "name(API 7)" splits into " 7)", then the ")" is dropped and the result
            // is trimmed to "7". Text without "API" is returned unchanged.
            return osVersion.split("API")[1].replace(")","").trim();
        }
    }
}
