package com.huawei.deveco.emulator.remote.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * icon工具
 *
 */
public class IconUtils {

    /**
     * 释放资源的icon
     */
    public static final Icon RELEASE_ICON = IconLoader.findIcon("/newicons/icon_white_close-normal.png");

    /**
     * 调整分辨率的icon
     */
    public static final Icon RESOLUTION_ICON = IconLoader.findIcon("/newicons/icon_white_dpi-normal.png");

    /**
     * 返回按钮的icon
     */
    public static final Icon BACK_ICON = IconLoader.findIcon("/newicons/icon_white_triangle-normal.png");

    /**
     * 旋转手机的icon
     */
    public static final Icon ROTATE_ICON = IconLoader.findIcon("/newicons/icon_white_rotate.png");

    /**
     * 主页按钮的icon
     */
    public static final Icon HOME_ICON = IconLoader.findIcon("/newicons/icon_white_ring-normal.png");

    /**
     * 测量帧率的图标
     */
    public static final Icon CLOCK_ICON = IconLoader.findIcon("/newicons/icon_white_timer.png");

    /**
     * 停止测量帧率的图标
     */
    public static final Icon STOP_ICON = IconLoader.findIcon("/newicons/icon_stop_default.svg");

    /**
     * 黑屏和亮屏按钮
     */
    public static final Icon POWER_ICON = IconLoader.findIcon("/newicons/icon_white_power.png");

    /**
     * 切换屏幕图标，用于多实例切换屏幕时使用
     */
    public static final Icon SWITCH_SCREEN_ICON = IconLoader.findIcon("/newicons/switch_screen.svg");
}
