/*
 * Builds the sample-list request URL. The base address comes from the GRS service, and a
 * configured default base is used when that lookup returns nothing.
 */
package com.huawei.deveco.projectmgmt.ohos.sample.model;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtConfigBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 工具类
 */
public class GrsUtils {
    private static final Logger LOG = Logger.getInstance(GrsUtils.class);

    private static final String SPACECONSOLE_SERVICE_NAME = "com.huawei.devecostudio.region";
    private static final String SPACECONSOLE_SERVICE_KEY = "spaceconsole";

    /**
     * Loaded once from the configuration bundle and used only when the GRS lookup is null or
     * empty.
     */
    private static final String SAMPLE_GRS_DEFAULT_URL = ProjectMgmtConfigBundle.getBundleConfig("sample.grs.default.url");

    /**
     * 获取样例数据请求url
     *
     * @param type 样例类型Sample
     * @param buildType 构建类型
     * @return 请求地址
     */
    public static String getSampleDataUrl(String type, String buildType) {
        String grsUrl = GrsServiceImpl.getInstance().getUrl(SPACECONSOLE_SERVICE_NAME, SPACECONSOLE_SERVICE_KEY);
        if (StringUtils.isEmpty(grsUrl)) {
            grsUrl = SAMPLE_GRS_DEFAULT_URL;
        }
        LOG.info(String.format(Locale.ENGLISH, "requestGrs Request grs result: %s", grsUrl));
        // type and buildType are joined into the format string without encoding: with base B, type
        // x and buildType y the result is B/sample/getSamples?type=x&buildType=y.
        return String.format(Locale.ENGLISH, "%s/sample/getSamples?type=" + type + "&buildType=" + buildType, grsUrl);
    }
}
