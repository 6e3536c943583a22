package com.huawei.deveco.previewer.hos.util;

/**
 * HosConstant
 */
public class HosConstant {
    public static final String URL_REP_HARMONY = "harmony";

    public static final String URL_REP_OPENHARMONY = "openharmony";

    public static final String URL_REP_HP = "hpreviewer";

    public static final String URL_REP_OHP = "ohpreviewer";

    public static final String HARMONY_OS = "HarmonyOS";

    /**
     * Starting from {@code 9}, the HarmonySDK editor uses the new font package.
     */
    public static final int HOS_SDK_USE_FONTS_FROM_VERSION = 9;

    /**
     * Four numeric version parts; keep HOS_LIBRARY_VISUAL_VERSION_LOG in step when changing them.
     */
    public static final int[] HOS_LIBRARY_VISUAL_MIN_VERSION = new int[] {3, 2, 5, 6};

    /**
     * Printable form of HOS_LIBRARY_VISUAL_MIN_VERSION.
     */
    public static final String HOS_LIBRARY_VISUAL_VERSION_LOG = "3.2.5.6";

    /**
     * The minimum method of Visual library switching to a single package
     * Use the minimum build version
     */
    public static final int[] HOS_LIBRARY_VISUAL_MIN_VERSION_SINGLE = new int[] {3, 2, 10, 8};

    /**
     * The corresponding common version of single package log
     */
    public static final String HOS_LIBRARY_VISUAL_VERSION_LOG_SINGLE = "3.2.10.8";

}
