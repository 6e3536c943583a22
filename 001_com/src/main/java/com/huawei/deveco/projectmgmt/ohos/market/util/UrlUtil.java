package com.huawei.deveco.projectmgmt.ohos.market.util;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtConfigBundle;
import com.intellij.openapi.util.text.StringUtil;

/**
 * The url of the template market address and interface
 *
 */
public class UrlUtil {
    private static final String SERVICE_NAME = "com.huawei.devecostudio.region";

    private static final String KEY = "openapi";

    /**
     * Read once, when the class is loaded.
     */
    private static final String DEFAULT_DOMAIN = ProjectMgmtConfigBundle.getBundleConfig("grs.cn.default.domain");

    private static String getServerAddress() {
        // The domain is resolved on every URL request. A null or empty GRS result falls back to
        // the bundled default.
        String domain = GrsServiceImpl.getInstance().getUrl(SERVICE_NAME, KEY);
        if (StringUtil.isEmpty(domain)) {
            domain = DEFAULT_DOMAIN;
        }
        return domain;
    }

    /**
     * Template details interface
     *
     * @return String of url
     */
    public static String getDetailUrl() {
        // The endpoint path begins with "/", so the domain must not end with a slash.
        return getServerAddress() + "/competence/center/openApi/v1/categoryDetail";
    }

    /**
     * A list of template details
     *
     * @return String of url
     */
    public static String getDetailListUrl() {
        return getServerAddress() + "/competence/center/openApi/v1/categoryDetailList";
    }

    /**
     * Template list
     *
     * @return Return the url interface
     */
    public static String getSearchUrl() {
        return getServerAddress() + "/competence/center/openApi/v1/searchCategoryByProjectType";
    }

    /**
     * Template update info interface
     *
     * @return Return the url interface
     */
    public static String getUpdateInfoUrl() {
        return getServerAddress() + "/competence/center/openApi/v1/updateInfo";
    }

}
