/*
 * Keys and a file suffix used with the project's local store for auto debug signing settings.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.permission.util;

public class StoreConstants {
    /**
     * The app id, team id, bundle name, cert list and device list keys are read by
     * ProfilePermissionService, which aborts the update when any of them is null.
     */
    public static final String APP_ID_KEY = "auto_debug_app_id";
    public static final String TEAM_ID_KEY = "auto_debug_team_id";
    public static final String BUNDLE_NAME_KEY = "auto_debug_bundleName";
    public static final String CERT_LIST_KEY = "auto_debug_cert_list";
    public static final String DEVICE_LIST_KEY = "auto_debug_device_list";
    public static final String PARSE_PROVISION_SUFFIX = "_provision_verified.json";
    public static final String APP_PACKAGE_NAME = "auto_debug_package_name";
}
