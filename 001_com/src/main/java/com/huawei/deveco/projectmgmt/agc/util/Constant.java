/*
 * Shared constants for the cloud features. They cover default invoke input, HTTP method names,
 * header column keys, input form size, single-character strings, and config and directory names.
 * The directory and config-file names are read from UnifiedDevelopeConfigBundle when the class
 * initializes, so they depend on those bundle keys existing.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeConfigBundle;

public class Constant {
    /**
     * cloud-invoke
     */
    public static final String INVOKE_INPUT_DEFAULT = "{" +
            "  \"headers\": {" +
            "    \"content-type\": \"application/json\"" +
            "  }," +
            "  \"httpMethod\": \"POST\"," +
            "  \"isBase64Encoded\": false," +
            "  \"path\": \"\"," +
            "  \"body\": \"{\\\"a\\\":\\\"b\\\"}\"," +
            "  \"queryStringParameters\": \"\"" +
            "}";

    /**
     * Equals the decoded "body" field of INVOKE_INPUT_DEFAULT. There the same JSON is embedded as
     * an escaped string value, {\"a\":\"b\"}, which decodes to {"a":"b"}.
     */
    public static final String INVOKE_INPUT_BODY_DEFAULT = "{\"a\":\"b\"}";

    /**
     * invoke method POST
     */
    public static final String INVOKE_METHOD_SCOPE_POST = "POST";

    /**
     * invoke method PUT
     */
    public static final String INVOKE_METHOD_SCOPE_PUT = "PUT";

    /**
     * invoke method DELETE
     */
    public static final String INVOKE_METHOD_SCOPE_DELETE = "DELETE";

    /**
     * invoke method GET
     */
    public static final String INVOKE_METHOD_SCOPE_GET = "GET";

    /**
     * header panel
     */
    public static final String INVOKE_HEADER_KEY = "key";

    /**
     * header panel
     */
    public static final String INVOKE_HEADER_VALUE = "value";

    /**
     *  input form
     */
    public static final int INPUT_FORM_WIDTH = 474;

    /**
     *  input form
     */
    public static final int INPUT_FORM_HEIGHT = 200;

    /**
     * 确认
     */
    public static final String OK_BUTTON = "OK";
    /**
     * An empty-string constant, useful as a non-null default.
     */
    public static final String EMPTY_STRING = "";
    public static final String EQUAL_STRING = "=";
    public static final String AND_STRING = "&";

    /**
     * The Java literal "\\" is a single backslash character, so this string has length 1.
     */
    public static final String ESCAPE_STRING = "\\";

    public static final String SHORT_LINE_STRING = "-";

    /**
     * 接口认证文件名
     */
    public static final String CRE_NAME = "agc-apiclient.json";

    /**
     * cloud project file directory name
     */
    public static final String CLOUD_DB_DIR_NAME = UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.second.level.name.db");

    /**
     * Per the key names, the object-type folder sits at the third level, beneath the second-level
     * CLOUD_DB_DIR_NAME folder.
     */
    public static final String CLOUD_PROJECT_OBJECTTYPE_DIR_NAME = UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.third.level.name.db.objecttype");

    /**
     * cloud project directory
     */
    public static final String CLOUD_PROJECT_DIR_NAME = UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.top.level.name");

    /**
     * The data folder is the other third-level folder beneath the database directory.
     */
    public static final String CLOUD_DB_DATA_DIR_NAME = UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.third.level.name.db.data");

    /**
     * ConfigurationUtil passes this name when it creates a new CloudFunctionsRunConfiguration.
     */
    public static final String CLOUD_FUNCTIONS_DIR = UnifiedDevelopeConfigBundle.getBundleConfig("cloud.project.dir.second.level.name.function");


    /**
     *  function config file.
     */
    public static final String FUNCTION_CONFIG_FILE_NAME = UnifiedDevelopeConfigBundle.getBundleConfig("cloud.function.config.file");

    /**
     *  cloudDB config file.
     */
    public static final String CLOUD_DB_CONFIG_FILE_NAME = UnifiedDevelopeConfigBundle.getBundleConfig("cloud.db.config.file");

    /**
     * application
     */
    public static final String APPLICATION_DIR = "Application";
}
