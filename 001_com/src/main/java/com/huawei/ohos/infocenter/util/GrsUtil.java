/*
 * Resolves the sample repository base address through the GRS service, falling back to a bundled
 * default. It then builds the sample-list address from that base and the FAQ address from the
 * help-service domain.
 */
package com.huawei.ohos.infocenter.util;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.ohos.infocenter.resources.OhosUrlInfoBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * grs util
 *
 */
public final class GrsUtil {
    private static final Logger LOGGER = Logger.getInstance(GrsUtil.class);
    private static final String REPO_SERVICE_NAME = "com.huawei.devecostudio.global";
    private static final String REPO_SERVICE_KEY = "repo";
    private static final String REPO_GRS_DEFAULT_URL = OhosUrlInfoBundle.ohosUrl("sample.grs.default.url");
    private static final String FAQ_URL = "/cn/docs/documentation/doc-guides/faq-compiling-and-building-0000001240620261#section7802117182519";

    private GrsUtil() {
    }

    /**
     * get sample info url
     * @param type . type
     * @param buildType build type
     * @return url
     */
    public static String getSampleInfoUrl(int type, String buildType) {
        String sampleBaseUrl = GrsUtil.getRepoBaseUrl();
        // Locale.ENGLISH keeps %d in ASCII digits. For base B, type 1 and buildType X, the result
        // is "B/competence/center/openApi/v1/getSampleBasicInfoList?type=1&buildType=X".
        return String.format(Locale.ENGLISH,
                "%s/competence/center/openApi/v1/getSampleBasicInfoList?type=%d&buildType=%s",
                sampleBaseUrl, type, buildType);
    }

    /**
     * getRepoBaseUrl
     *
     * @return url
     */
    public static String getRepoBaseUrl() {
        String repoUrl = GrsServiceImpl.getInstance().getUrl(REPO_SERVICE_NAME, REPO_SERVICE_KEY);
        // StringUtils.isEmpty treats a null answer and an empty answer alike, and either one
        // switches to the default read from the URL bundle.
        if (StringUtils.isEmpty(repoUrl)) {
            repoUrl = REPO_GRS_DEFAULT_URL;
        }

        LOGGER.info(String.format(Locale.ENGLISH, "Get sample info grs result : %s", repoUrl));
        return repoUrl;
    }

    /**
     * get FAQ URL
     *
     * @return url
     */
    public static String getFAQUrl() {
        String faqRepoUrl = HelpUrlPathServiceImpl.getInstance().getGrsDomain();
        // FAQ_URL begins with '/', so it is appended straight to the domain with no separator
        // added.
        return faqRepoUrl + FAQ_URL;
    }
}
