/*
 * Lists twelve kinds of dynamic data by name; the enum holds no values or behavior of its own.
 */
package com.huawei.deveco.res.preview.comm.protocol;

/**
 * 动态数据类型
 */
public enum DynamicDataType {
    MODULE_NAME,
    MODULE_PACKAGE_NAME,
    JS_MODULE_NAME,
    JS_PAGE,
    ABILITY_PACKAGE_SUBCLASS,
    ABILITY_SUBCLASS,
    INTENT_SUBCLASS,
    STRING_RESOURCE_NAMES,
    ICON_RESOURCE_NAMES,
    SYSTEM_ACTION_NAMES,
    SYSTEM_PERMISSION_NAMES,
    SYSTEM_EVENT_NAMES;
}
