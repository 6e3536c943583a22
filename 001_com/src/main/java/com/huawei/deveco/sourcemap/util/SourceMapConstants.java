/*
 * Shared constants for source-map path handling: URL-style path prefixes, JS file suffixes,
 * angle-bracketed placeholder source names and a module display count.
 */
package com.huawei.deveco.sourcemap.util;

public class SourceMapConstants {
    /**
     * file path prefix
     */
    public static final String WEBPACK_PREFIX = "webpack:///";
    public static final String FILE_PREFIX = "file:///";

    public static final String LOW_LINE_JS = "_.js";
    public static final String JS_SUFFIX = ".js";
    public static final String EMBEDDED = "<embedded>";
    public static final String INPUT = "<input>";

    /**
     * value of module display
     */
    public static final int MODULE_COUNT = 1;
}
