/*
 * Holds resource folder names, source file suffixes with their leading dot, and the onClick
 * attribute name. The private constructor blocks instantiation.
 */
package com.huawei.deveco.res.common;

public final class HosResourceConstants {
    public static final String FD_RES_RAWFILE = "rawfile";
    public static final String FD_RES_BASE = "base";
    public static final String HML_SUFFIX = ".hml";
    public static final String JS_SUFFIX = ".js";
    public static final String VISUAL_SUFFIX = ".visual";
    public static final String ETS_SUFFIX = ".ets";

    public static final String ATTR_ON_CLICK = "onClick";

    private HosResourceConstants() {
    }
}
