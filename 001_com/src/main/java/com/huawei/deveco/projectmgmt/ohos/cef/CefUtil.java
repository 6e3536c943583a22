package com.huawei.deveco.projectmgmt.ohos.cef;

/**
 * Addresses of the project-management web pages shown in JCEF dialogs.
 */
public final class CefUtil {
    /**
     * The single-page app of the dialogs; the event key is the route of the page to open.
     */
    private static final String INDEX_URL = "http://projectmgmt/index.html#/";

    private CefUtil() {
    }

    /**
     * Address of the page for an event key, e.g. "CreateProject" gives
     * "http://projectmgmt/index.html#/CreateProject".
     */
    public static String loadUrl(String eventKey) {
        return INDEX_URL + eventKey;
    }
}
