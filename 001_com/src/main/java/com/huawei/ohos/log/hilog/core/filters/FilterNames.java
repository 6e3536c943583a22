/*
 * Holds fixed filter labels; the match-all, selected-process and JS-only filters store theirs as
 * typeName, which their toString returns.
 */
package com.huawei.ohos.log.hilog.core.filters;

/**
 * Class that stores default filter names.
 */
public final class FilterNames {
    public static final String NO_FILTER = "No filters";
    public static final String SELECTED_PROCESS_FILTER = "Show only selected application";
    public static final String SHOW_ONLY_JS_LOG = "Show only js log";
    public static final String CONFIG_CUSTOM_FILTER = "Config custom filter";
}
