/*
 * Builds full URLs by joining a domain with a path looked up in UrlPathBundle. The domain comes
 * from the GRS service for the user's region, with a default as fallback. Subclasses supply the
 * message id, service name, service key and default domain through the abstract methods, and the
 * no-argument overloads pass these into the parameterised ones. Missing inputs yield null instead
 * of a partial URL.
 */
package com.huawei.deveco.common.url.service;

import com.huawei.deveco.common.country.setting.CountryRegionSetting;
import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.common.url.bundle.UrlPathBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

/**
 * 获取 url path 抽象类
 *
 */
public abstract class AbstractUrlPathServiceImpl {
    private static final Logger logger = Logger.getInstance(AbstractUrlPathServiceImpl.class);

    /**
     * Uses the given path key with the subclass's service name, service key and default domain.
     */
    public String getGrsUrlPath(String messageId) {
        return getGrsUrlPath(messageId, getServiceName(), getServiceKey(), getDefaultDomain());
    }

    public String getGrsUrlPath() {
        return getGrsUrlPath(getMessageId(), getServiceName(), getServiceKey(), getDefaultDomain());
    }

    public String getGrsDomain() {
        return getGrsDomain(getServiceName(), getServiceKey(), getDefaultDomain());
    }

    /**
     * 获取帮助文档的文档名简称
     */
    abstract String getMessageId();

    /**
     * 获取服务名
     *
     */
    abstract String getServiceName();

    /**
     * 获取服务Key
     *
     */
    abstract String getServiceKey();

    /**
     * 获取默认域名
     *
     */
    abstract String getDefaultDomain();

    /**
     * 根据自定义参数 获取完整的href
     *
     * @param messageId      帮助文档的文档名简称
     * @param serviceName    服务名
     * @param serviceKey     服务Key
     * @param defaultDomain 默认域名
     * @return href
     */
    public String getGrsUrlPath(String messageId, String serviceName, String serviceKey, String defaultDomain) {
        // defaultDomain is not checked here; an empty one only matters when GRS also returns
        // nothing, which the check below catches.
        if (StringUtil.isEmpty(messageId) || StringUtil.isEmpty(serviceName) || StringUtil.isEmpty(serviceKey)) {
            logger.error(String.format(Locale.ENGLISH, "getUrlPath error ,param is null. messageId:%1s,"
                + "serviceName:%2s,serviceKey:%3s", messageId, serviceName, serviceKey));
            return null;
        }

        // 获取域名
        String urlDomain = getGrsDomain(serviceName, serviceKey, defaultDomain);
        // 获取文档路径
        String urlConfig = UrlPathBundle.message(messageId);
        // Null when neither GRS nor the default gives a domain, or when the key maps to an empty
        // path.
        if (StringUtil.isEmpty(urlDomain) || StringUtil.isEmpty(urlConfig)) {
            return null;
        }

        // Plain concatenation with no separator: domain "D" and path "/p" give "D/p", so any slash
        // must come from the domain or the path itself.
        String urlPath = urlDomain + urlConfig;
        logger.info(String.format(Locale.ENGLISH, "get url with grs and config is :%1s", urlPath));
        return urlPath;
    }

    /**
     * 获取域名 <br>
     * 如GRS服务返回域名则使用该域名,如没有则使用默认域名
     *
     * @param serviceName    服务名
     * @param serviceKey     服务Key
     * @param defaultDomain 默认域名
     * @return 域名
     */
    public String getGrsDomain(String serviceName, String serviceKey, String defaultDomain) {
        // The region is read on each call, so a region change takes effect on the next lookup.
        String countryCode = CountryRegionSetting.getInstance().getUserCountryRegion();
        // 从GRS服务获取对应域名
        String urlDomain = GrsServiceImpl.getInstance().getUrl(serviceName, serviceKey, countryCode);
        logger.info(String.format(Locale.ENGLISH, "get domain from GRS Service:%1s", urlDomain));

        // Covers both a null and an empty GRS reply.
        if (StringUtil.isEmpty(urlDomain)) {
            urlDomain = defaultDomain;
        }
        return urlDomain;
    }

}
