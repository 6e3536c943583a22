/*
 * Holds the file extensions the tools work with, both as single constants and as an unmodifiable
 * list. EXTENSIONS joins that list into "js,hml,css,ets,ts,json".
 */
package com.huawei.ace.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 扩展名
 */
public final class FileExtensions {
    /**
     * The constants below are constant expressions. Their values are therefore already set when
     * this list is built, even though they are declared after it.
     */
    public static final List<String> ALL_EXTENSIONS = Collections
        .unmodifiableList(Arrays.asList(FileExtensions.JS_EXTENSION, FileExtensions.HML_EXTENSION,
                FileExtensions.CSS_EXTENSION, FileExtensions.ETS_EXTENSION, FileExtensions.TS_EXTENSION,
                FileExtensions.JSON_EXTENSION));
    public static final String EXTENSIONS = StringUtils.join(ALL_EXTENSIONS, ",");
    public static final String JS_EXTENSION = "js";
    public static final String HML_EXTENSION = "hml";
    public static final String CSS_EXTENSION = "css";
    public static final String ETS_EXTENSION = "ets";
    public static final String TS_EXTENSION = "ts";
    public static final String JSON_EXTENSION = "json";

    /**
     * Keeps the class from being instantiated.
     */
    private FileExtensions() {}
}
