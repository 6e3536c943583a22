/*
 * Singleton URL service for help, forum, OpenHarmony and TypeScript pages. GRS lookups use the
 * global service name with the develop key and fall back to the help domain. The other methods
 * skip GRS and join a fixed domain from UrlPropertiesUtil with a path from UrlPathBundle. The
 * feedback URL prefers a configured contact-support address before building one from the user's
 * region.
 */
package com.huawei.deveco.common.url.service;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.url.bundle.UrlPathBundle;

/**
 * 获取帮助文档url path类
 *
 */
public class HelpUrlPathServiceImpl extends AbstractUrlPathServiceImpl {

    /**
     * 帮助文档的服务名
     */
    private static final String HELP_SERVICE_NAME = "com.huawei.devecostudio.global";

    /**
     * 帮助文档服务Key
     */
    private static final String HELP_SERVICE_KEY = "develop";

    /**
     * 帮助文档的默认域名
     */
    private static final String DEFAULT_HELP_DOMAIN_NAME = UrlPropertiesUtil.INSTANCE.getUrl("help.domain");

    /**
     * 论坛默认域名
     */
    private static final String DEFAULT_FORUMS_DOMAIN_NAME = UrlPropertiesUtil.INSTANCE.getUrl("forums.domain");

    /**
     * OpenHarmony帮助文档默认域名
     */
    private static final String DEFAULT_OHOS_HELP_DOMAIN_NAME = UrlPropertiesUtil.INSTANCE.getUrl("ohos.help.domain");

    /**
     * 获取typeScript lang 域名
     */
    private static final String TYPE_SCRIPT_DOMAIN_NAME = UrlPropertiesUtil.INSTANCE.getUrl("typescript.lang.domain");

    /**
     * OpenHarmony文档默认域名
     */
    private static final String DEFAULT_OHOS_DOCS_DOMAIN_NAME = UrlPropertiesUtil.INSTANCE.getUrl("ohos.docs.domain");

    /**
     * 开发者联盟默认域名
     */
    private static final String DEFAULT_DEVELOPER_DOMAIN_NAME = UrlPropertiesUtil.INSTANCE.getUrl("developer.huawei.domain");

    /**
     * The holder class defers creating the instance until getInstance first runs; JVM class
     * initialisation makes that creation happen once.
     */
    private static class HelpUrlPathServiceImplHolder {
        static final HelpUrlPathServiceImpl HELP_URL_SERVICE = new HelpUrlPathServiceImpl();
    }

    /**
     * 获取单例
     *
     * @return HelpUrlPathService实例
     */
    public static HelpUrlPathServiceImpl getInstance() {
        return HelpUrlPathServiceImplHolder.HELP_URL_SERVICE;
    }

    /**
     * Returns an empty id, so the no-argument getGrsUrlPath() returns null for this class; callers
     * pass the key through getGrsUrlPath(String) instead.
     */
    @Override
    String getMessageId() {
        return "";
    }

    @Override
    String getServiceName() {
        return HELP_SERVICE_NAME;
    }

    @Override
    String getServiceKey() {
        return HELP_SERVICE_KEY;
    }

    @Override
    String getDefaultDomain() {
        return DEFAULT_HELP_DOMAIN_NAME;
    }

    /**
     * 获取反馈地址字段
     *
     * @return 反馈地址
     */
    public String getFeedbackUrl() {
        String configuredPath = ConfigManager.getContactSupportUrl();

        // A non-empty configured address wins over the built one; otherwise region "CN" uses the
        // help domain and every other region uses the forums domain.
        if (!configuredPath.isEmpty()) {
            return configuredPath;
        }
        // 获取域名
        String urlDomain =
            "CN".equals(CountryRegionSetting.getInstance().getUserCountryRegion())
            ? DEFAULT_HELP_DOMAIN_NAME
            : DEFAULT_FORUMS_DOMAIN_NAME;
        // 获取文档路径
        String urlConfig = UrlPathBundle.message("ide.feedback.help.url");
        // The feedback path key is resolved against the region's bundle, so both domain and path
        // follow the user's region.
        return urlDomain + urlConfig;
    }

    /**
     * 获取openHarmony帮助文档路径
     *
     * @param helpUrlKey 帮助文档key
     * @return openHarmony帮助文档路径路径
     */
    public String getOhosHelpUrl(String helpUrlKey) {
        // No GRS lookup or empty check: a domain key missing from the properties gives "", and the
        // result is then just the path.
        String urlConfig = UrlPathBundle.message(helpUrlKey);
        return DEFAULT_OHOS_HELP_DOMAIN_NAME + urlConfig;
    }

    /**
     * Same pattern as getOhosHelpUrl, with the TypeScript language domain.
     */
    public String getTypeScriptLangUrl(String helpUrlKey) {
        String urlConfig = UrlPathBundle.message(helpUrlKey);
        return TYPE_SCRIPT_DOMAIN_NAME + urlConfig;
    }

    /**
     * openHarmony的帮助文档的路径
     *
     * @param helpUrlKey 帮助文档key
     * @return 文档路径
     */
    public String getOhosDocsUrl(String helpUrlKey) {
        // Same pattern again, with the OpenHarmony docs domain.
        String urlConfig = UrlPathBundle.message(helpUrlKey);
        return DEFAULT_OHOS_DOCS_DOMAIN_NAME + urlConfig;
    }

}
