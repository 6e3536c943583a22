/*
 * Keeps the profiler's icons as constants, each read through ImageUtil.loadIcon from the plug-in's
 * resources under /icons/profiler. All of them are built together in the class's static
 * initialization, so the first use of any one constant loads every file listed here. Views read
 * the fields directly and never create an instance.
 */
package com.huawei.profiler.view.common.utils;

import javax.swing.Icon;

/**
 * The profiler's icons (plain placeholders in resources/icons/profiler).
 */
public final class IconUtils {
    /**
     * Several icons come in sets that share a base file name and differ only by a suffix such as
     * _hov, _nor, _dis or _left, and each file has its own constant.
     */
    public static final Icon ADD_SESSION = ImageUtil.loadIcon("/icons/profiler/add_session.png");

    public static final Icon ADD_SESSION_HOV = ImageUtil.loadIcon("/icons/profiler/add_session_hov.png");

    public static final Icon BACK_TO_HOME = ImageUtil.loadIcon("/icons/profiler/back_to_home.png");

    public static final Icon EXPAND_SESSION_ICON = ImageUtil.loadIcon("/icons/profiler/expand_session.png");

    public static final Icon EXPAND_SESSION_HOV_ICON = ImageUtil.loadIcon("/icons/profiler/expand_session_hov.png");

    public static final Icon EXPAND_SESSION_LEFT_ICON = ImageUtil.loadIcon("/icons/profiler/expand_session_left.png");

    public static final Icon EXPAND_SESSION_LEFT_HOV_ICON = ImageUtil.loadIcon("/icons/profiler/expand_session_left_hov.png");

    public static final Icon HOME_WARNING_ICON = ImageUtil.loadIcon("/icons/profiler/home_warning.png");

    public static final Icon LOADING_DEVICE_ICON = ImageUtil.loadIcon("/icons/profiler/loading_device.png");

    public static final Icon RECORD_MARK = ImageUtil.loadIcon("/icons/profiler/record_mark.png");

    public static final Icon SAVE_RECORD_HOV = ImageUtil.loadIcon("/icons/profiler/save_record_hov.png");

    public static final Icon SAVE_RECORD_NOR = ImageUtil.loadIcon("/icons/profiler/save_record_nor.png");

    public static final Icon START_SESSION = ImageUtil.loadIcon("/icons/profiler/start_session.png");

    public static final Icon STOP_SESSION = ImageUtil.loadIcon("/icons/profiler/stop_session.png");

    public static final Icon STOP_SESSION_HOV = ImageUtil.loadIcon("/icons/profiler/stop_session_hov.png");

    /**
     * ZOOM_IN, ZOOM_OUT and ZOOM_RESET each pair with a _DIS constant of the same base name,
     * loaded just like the rest.
     */
    public static final Icon ZOOM_IN = ImageUtil.loadIcon("/icons/profiler/zoom_in.png");

    public static final Icon ZOOM_IN_DIS = ImageUtil.loadIcon("/icons/profiler/zoom_in_dis.png");

    public static final Icon ZOOM_OUT = ImageUtil.loadIcon("/icons/profiler/zoom_out.png");

    public static final Icon ZOOM_OUT_DIS = ImageUtil.loadIcon("/icons/profiler/zoom_out_dis.png");

    public static final Icon ZOOM_RESET = ImageUtil.loadIcon("/icons/profiler/zoom_reset.png");

    public static final Icon ZOOM_RESET_DIS = ImageUtil.loadIcon("/icons/profiler/zoom_reset_dis.png");

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private IconUtils() {
    }
}
