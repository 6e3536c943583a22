/*
 * Singleton URL service for the smart assistant page. The no-argument getGrsUrlPath() resolves the
 * cloud.smart.assist.url path against the domain GRS returns for the huaweicloud key, or against
 * the cloud.domain property when GRS gives nothing.
 */
package com.huawei.deveco.common.url.service;

/**
 * 获取开发助手url path类
 *
 */
public class SmartAssistUrlPathServiceImpl extends AbstractUrlPathServiceImpl {

    /**
     * messageId
     */
    private static final String MESSAGE_ID = "cloud.smart.assist.url";

    /**
     * 服务名
     */
    private static final String SERVICE_NAME = "com.huawei.devecostudio.global";

    /**
     * 服务Key
     */
    private static final String SERVICE_KEY = "huaweicloud";

    /**
     * 默认 域名
     */
    private static final String DOMAIN_NAME = UrlPropertiesUtil.INSTANCE.getUrl("cloud.domain");

    /**
     * Lazy holder: the instance is created on the first getInstance call.
     */
    private static class SmartAssistUrlPathServiceImplHolder {
        static final SmartAssistUrlPathServiceImpl SMART_ASSIST_URL_SERVICE = new SmartAssistUrlPathServiceImpl();
    }

    /**
     * 获取单例
     *
     * @return SmartAssistUrlPathService实例
     */
    public static SmartAssistUrlPathServiceImpl getInstance() {
        return SmartAssistUrlPathServiceImplHolder.SMART_ASSIST_URL_SERVICE;
    }

    /**
     * A fixed key, so the no-argument getGrsUrlPath() works directly.
     */
    @Override
    String getMessageId() {
        return MESSAGE_ID;
    }

    @Override
    String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    String getServiceKey() {
        return SERVICE_KEY;
    }

    @Override
    String getDefaultDomain() {
        return DOMAIN_NAME;
    }
}
