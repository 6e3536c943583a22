package com.huawei.deveco.projectmgmt.hos.upload.util;

import com.huawei.deveco.common.grs.SyncGrsServiceImpl;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtConfigBundle;
import com.intellij.openapi.util.text.StringUtil;

/**
 * GRS Service util
 *
 */
public class GrsUtil {
    /**
     * SERVICE_NAME and KEY together select the domain entry looked up through GRS.
     */
    private static final String SERVICE_NAME = "com.huawei.devecostudio.region";

    private static final String KEY = "hagconsole";

    /**
     * Read from the bundle once, when the class loads, and used whenever GRS returns null or
     * empty.
     */
    private static final String DEFAULT_DOMAIN = HosProjectMgmtConfigBundle.getBundleConfig("hag.grs.default.url");

    /**
     * Starts with a slash, so the domain it is appended to should not end with one.
     */
    private static final String BASE_PATH = "/console-cn/openapi/v1/ide";

    /**
     * obtain domain
     *
     * @return url
     */
    private static String getServerAddress() {
        // fall back to the configured default domain when GRS returns nothing
        String grsDomain = SyncGrsServiceImpl.getInstance().getUrl(SERVICE_NAME, KEY);
        if (StringUtil.isEmpty(grsDomain)) {
            grsDomain = DEFAULT_DOMAIN;
        }
        return grsDomain;
    }

    /**
     * Obtain the upload address of the zip package
     *
     * @return url
     */
    public static String getUploadFileUrl() {
        // Every getter asks GRS again rather than caching the domain. Example: with domain D this
        // returns D + "/console-cn/openapi/v1/ide/file/upload".
        return getServerAddress() + BASE_PATH + "/file/upload";
    }

    /**
     * Obtain the SaaS URL.
     *
     * @return url
     */
    public static String getSaaSCheckUrl() {
        return getServerAddress() + BASE_PATH + "/saas/check";
    }

    /**
     * Obtain the team list URL
     *
     * @return url
     */
    public static String getTeamListUrl() {
        return getServerAddress() + BASE_PATH + "/user-team-list";
    }

    /**
     * Obtain the URL for creating tasks
     *
     * @return url
     */
    public static String getCreateTaskUrl() {
        return getServerAddress() + BASE_PATH + "/file-proc/upload-task/create";
    }

    /**
     * prepare url
     *
     * @return url
     */
    public static String getPrepareUrl() {
        return getServerAddress() + BASE_PATH + "/file-proc/upload-task/multiparts/prepare";
    }

    /**
     * upload file url
     *
     * @return url
     */
    public static String getUploadUrl() {
        return getServerAddress() + BASE_PATH + "/file-proc/upload-task/multipart/upload";
    }

    /**
     * complete url
     *
     * @return url
     */
    public static String getCompleteUrl() {
        return getServerAddress() + BASE_PATH + "/file-proc/upload-task/complete";
    }

    /**
     * cancel url
     *
     * @return url
     */
    public static String getCancelUrl() {
        return getServerAddress() + BASE_PATH + "/file-proc/upload-task/cancel";
    }

    /**
     * param query for query bundle detail status
     * @return query
     */
    public static String getQueryUrl() {
        return getServerAddress() + BASE_PATH + "/file-proc/upload-task/query";
    }

}
