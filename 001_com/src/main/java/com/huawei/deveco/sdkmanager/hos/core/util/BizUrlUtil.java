/*
 * Builds the SDK manager service URLs from a domain looked up through GrsService, falling back to
 * property defaults when the lookup comes back empty. The three SDK endpoints share
 * getServerAddress and append fixed paths to it. The help URL uses a separate service and key
 * pair, and unlike the others it also tolerates a null service.
 */
package com.huawei.deveco.sdkmanager.hos.core.util;

import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.core.util.UrlPropertiesUtil;

/**
 * URL工具类
 */
public class BizUrlUtil {
    private static final String SERVICE_NAME = "com.huawei.devecostudio.region";
    private static final String KEY = "spaceconsole";
    private static final String GLOBAL_SERVICE = "com.huawei.devecostudio.global";
    private static final String DEVELOP = "develop";
    /**
     * Both defaults are read once, when the class loads, and are the empty string if the property
     * is absent.
     */
    private static final String DEFAULT_DOMAIN = HosSdkCorePropertiesUtil.INSTANCE.getValue("sdk.domain");
    private static final String DEFAULT_HELP = UrlPropertiesUtil.INSTANCE.getValue("help.domain");

    /**
     * 去查询包列表的URL地址
     *
     * @return 去查询包列表的URL地址
     */
    public static String getQueryMetaUrl(GrsService grsService) {
        return getServerAddress(grsService) + "/sdkmanager/v5/hos/getSdkList";
    }

    /**
     * 去下载SDK的URL地址
     *
     * @return 去下载SDK的URL地址
     */
    public static String getSdkDownloadUrl(GrsService grsService) {
        return getServerAddress(grsService) + "/sdkmanager/v5/hos/download";
    }

    /**
     * SDK许可协议的URL
     *
     * @return SDK许可协议的URL
     */
    public static String getSdkLicenseUrl(GrsService grsService) {
        return getServerAddress(grsService) + "/sdkmanager/license";
    }

    /**
     * web帮助文档地址
     *
     * @return web帮助文档地址
     */
    public static String getHelpUrl(GrsService grsService) {
        // Only this getter checks for null; the SDK endpoint getters dereference grsService in
        // getServerAddress, so callers must pass a non-null service to them.
        if (grsService == null) {
            return DEFAULT_HELP;
        }
        final String helpDomain = grsService.getUrl(GLOBAL_SERVICE, DEVELOP);
        return StringUtil.isEmpty(helpDomain) ? DEFAULT_HELP : helpDomain;
    }

    private static String getServerAddress(GrsService grsService) {
        // The region lookup result is replaced by the configured default whenever
        // StringUtil.isEmpty reports it empty.
        final String grsDomain = grsService.getUrl(SERVICE_NAME, KEY);
        return StringUtil.isEmpty(grsDomain) ? DEFAULT_DOMAIN : grsDomain;
    }
}
