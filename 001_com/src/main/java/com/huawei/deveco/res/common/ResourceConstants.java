/*
 * Holds shared string constants: resource folder names such as media, element and rawfile, the src
 * and ohosTest folder names, a forward-slash separator in both String and Character form, a file
 * URI prefix and an editor title pattern.
 */
package com.huawei.deveco.res.common;

/**
 * Constants for resource folder names and related strings.
 */
public final class ResourceConstants {
    public static final String FD_RES_ELEMENT = "element";
    public static final String FD_RES_MEDIA = "media";
    public static final String FD_RES_PROFILE = "profile";
    public static final String FD_RES_RAWFILE = "rawfile";
    public static final String FD_RES_BASE = "base";
    public static final String FD_RES_ANIMATION = "animation";
    public static final String FD_RES_GRAPHIC = "graphic";
    public static final String FD_RES_LAYOUT = "layout";
    public static final String FD_RES_COLOR = "color";
    public static final String FD_SRC = "src";
    public static final String FD_OHOS_TEST = "ohosTest";
    public static final String FILE_SEPARATOR_STR = "/";
    public static final Character FILE_SEPARATOR_CHAR = '/';
    public static final String FILE_URI_PREFIX = "file://";
    /**
     * The %s placeholder takes one argument through String.format.
     */
    public static final String STRING_EDITOR_TITLE = "String Resource Editor(%s)";

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private ResourceConstants() {
    }
}
