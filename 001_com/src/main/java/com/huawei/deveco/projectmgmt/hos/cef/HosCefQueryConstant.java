/*
 * Holds the event names that web pages send through CEF queries, used as lookup keys that select a
 * query handler. HosProjectJcefHandler uses two of them as keys in its handler map.
 */
package com.huawei.deveco.projectmgmt.hos.cef;

/**
 * CEF message & action 相关常量
 */
public class HosCefQueryConstant {
    /**
     * 登录相关
     */
    public static final String EVENT_CHECK_LOGIN = "CheckLogin";
    /**
     * Its value is "LoginIn", not the constant's name, so the page must send exactly this string.
     */
    public static final String EVENT_SIGN_IN = "LoginIn";

    /**
     * sign
     */
    public static final String EVENT_HOS_LOAD_SIGN_CONFIG_DATA = "HosLoadSignConfigData";

    /**
     * java keyword
     */
    public static final String EVENT_CHECK_JAVA_KEYWORDS = "CheckJavaKeywords";
    /**
     * Name of the query answered by a file-existence and keyword check for a Java file being
     * created.
     */
    public static final String EVENT_VALIDATE_JAVA_FILE = "ValidateJavaFile";
    /**
     * Name of the query answered with a unique Java class name inside a package.
     */
    public static final String EVENT_GET_JAVA_CLASS_NAME = "GetJavaClassName";

    /**
     * js component
     */
    public static final String EVENT_CREATE_JS_COMPONENT_ACTION = "CreateJsComponent";
    public static final String EVENT_LOAD_JS_COMPONENT_DATA = "LoadJsComponentData";
    /**
     * Its value, "RenderJsComponent", drops the word Template that appears in the constant name.
     */
    public static final String EVENT_RENDER_JS_COMPONENT_TEMPLATE = "RenderJsComponent";

    /**
     * legacy ability & service widget
     */
    public static final String EVENT_CREATE_LEGACY_ABILITY_ACTION = "CreateLegacyAbility";
    public static final String EVENT_CREATE_LEGACY_SERVICE_WIDGET = "CreateLegacyServiceWidget";


    /**
     * sign config help
     */
    public static final String EVENT_OPEN_SIGN_CONFIG_HELP = "HosOpenSignConfigHelp";

    /**
     * hos 版本转换
     */
    public static final String EVENT_LOAD_VERSION_MAPPER = "LoadVersionMapper";

}
