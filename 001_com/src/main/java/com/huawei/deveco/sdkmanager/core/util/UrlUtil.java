package com.huawei.deveco.sdkmanager.core.util;

import com.huawei.deveco.common.grs.api.GrsService;

/**
 * Util class for get url
 */
public class UrlUtil {
    /**
     * Read once at class load and empty when "help.domain" is absent.
     */
    private static final String DEFAULT_HELP = UrlPropertiesUtil.INSTANCE.getValue("help.domain");
    private static final String GLOBAL_SERVICE = "com.huawei.devecostudio.global";
    private static final String DEVELOP = "develop";
    /**
     * get help url from grs, env info "develop" service "com.huawei.devecostudio.global"
     *
     * @param grsService grs service
     * @return help url
     */
    public static String getHelpUrl(GrsService grsService) {
        // Without a GRS service, and also when it returns an empty URL, the configured default
        // help domain is used.
        if (grsService == null) {
            return DEFAULT_HELP;
        }
        String helpDomain = grsService.getUrl(GLOBAL_SERVICE, DEVELOP);
        if (StringUtil.isEmpty(helpDomain)) {
            helpDomain = DEFAULT_HELP;
        }
        return helpDomain;
    }
}
