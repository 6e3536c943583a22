package com.huawei.deveco.hos.tools.idea.common.path;

/**
 * 路径常量
 */
public class PathConstants {
    /**
     * OUTPUTS 文件夹
     */
    public static final String OUTPUTS = "outputs";

    /**
     * GENERATED 文件夹
     */
    public static final String GENERATED = "generated";

    /**
     * INTERMEDIATES 文件夹
     */
    public static final String INTERMEDIATES = "intermediates";

    /**
     * SOURCE 文件夹
     */
    public static final String SOURCE = "source";

    /**
     * JAVAC 文件夹
     */
    public static final String JAVAC = "javac";

    /**
     * RES 文件夹
     */
    public static final String RES = "res";

    /**
     * LETTER_R 文件名
     */
    public static final String LETTER_R = "r";

    /**
     * HAP 文件夹
     */
    public static final String HAP = "hap";
    /**
     * JS_MANIFEST 文件名
     */
    public static final String JS_MANIFEST = "jsManifest";
    /**
     * ASSETS 文件夹
     */
    public static final String ASSETS = "assets";
    /**
     * CLASSES 文件夹
     */
    public static final String CLASSES = "classes";

    /**
     * CMAKE 文件夹
     */
    public static final String CMAKE = "cmake";
    /**
     * OBJ 文件夹
     */
    public static final String OBJ = "obj";
}
