/*
 * Builds the SDK list and license query URLs by appending fixed v5 and v4 paths to a server
 * address. The address comes from the GRS lookup for this service name and key. When GRS returns
 * an empty value, the ohsdk.domain property is used instead.
 */
package com.huawei.deveco.sdkmanager.ohos.core.util;

import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

/**
 * OhBizUrlUtil
 *
 */
public class OhBizUrlUtil {
    private static final String SERVICE_NAME = "com.huawei.devecostudio.global";
    private static final String KEY = "ohsdk";
    /**
     * Read once when the class loads; it is an empty string if the property is absent.
     */
    private static final String DEFAULT_DOMAIN = OhCorePropertiesUtil.INSTANCE.getValue("ohsdk.domain");

    public static String getQueryMetaUrl(GrsService grsService) {
        return getServerAddress(grsService) + "/sdkmanager/v5/ohos/getSdkList";
    }

    public static String getQueryLicenseUrl(GrsService grsService) {
        return getServerAddress(grsService) + "/sdkmanager/v4/ohos/licenses";
    }

    private static String getServerAddress(GrsService grsService) {
        /*从GRS配置文件中读取服务地址*/
        String grsDomain = grsService.getUrl(SERVICE_NAME, KEY);
        if (StringUtil.isEmpty(grsDomain)) {
            /*从配置文件中读取服务地址*/
            grsDomain = DEFAULT_DOMAIN;
        }
        return grsDomain;
    }
}
