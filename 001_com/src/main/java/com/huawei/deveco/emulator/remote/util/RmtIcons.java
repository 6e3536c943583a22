/*
 * Collects resource paths and icons for the remote emulator UI. Every Icon field is created by
 * load when the class is first initialized, looked up through IconManager against this class.
 * getImage instead returns a buffered image through ImageUtils. Most normal-state control icons
 * come in a white-named file and a darcula-named file, and RmtIconsPair chooses between the two by
 * theme.
 */
package com.huawei.deveco.emulator.remote.util;

import com.intellij.ui.IconManager;

import java.awt.Image;

import javax.swing.Icon;

/**
 * Remote Emulator icon collection
 *
 */
public class RmtIcons {
    /**
     * 默认手机背
     */
    public static final String DEFAULT_PHONE_BACKGROUND_PATH = "icons/phone/default/default_bg.png";

    /**
     * 默认手机背(竖)
     */
    public static final String DEFAULT_PHONE_BACKGROUND_R_PATH = "icons/phone/default/default_r_bg.png";

    /**
     * 默认手机背(竖)
     */
    public static final String DEFAULT_PHONE_BACKGROUND_R_PATH2 = "icons/phone/default/default_r_bg2.png";

    /**
     * 默认手机背(竖)
     */
    public static final String DEFAULT_PHONE_BACKGROUND_R_PATH3 = "icons/phone/default/default_r_bg3.png";

    /**
     * icon加载方法
     *
     * @param path icon资源目录，这里实际为class相对路径
     * @return Icon对象
     */
    public static Icon load(String path) {
        return IconManager.getInstance().getIcon(path, RmtIcons.class);
    }

    /**
     * icon加载方法
     *
     * @param path icon资源目录
     * @return Image对象
     */
    public static Image getImage(String path) {
        // An empty Optional from ImageUtils becomes null here, so callers must check for null
        // before drawing.
        return ImageUtils.getBufferImageFromResources(path).orElse(null);
    }

    // 播放器控制区icons
    public static final Icon CLOSE_CHECK = load("/icons/control/icon_close-check.png");
    /**
     * RmtIconsPair pairs none of the check-state icons, so each one has a single form that does
     * not depend on the theme.
     */
    public static final Icon DY_CHECK = load("/icons/control/icon_dy-check.png");

    public static final Icon DPI_CHECK = load("/icons/control/icon_dpi-check.png");
    public static final Icon SCREEN_CHECK = load("/icons/control/icon_screen-check.png");
    public static final Icon SQUARE_CHECK = load("/icons/control/icon_square-check.png");
    public static final Icon TRIANGLE_CHECK = load("/icons/control/icon_triangle-check.png");
    public static final Icon RING_CHECK = load("/icons/control/icon_ring-check.png");
    public static final Icon UPLOAD_CHECK = load("/icons/control/icon_upload-check.png");

    // 弹出窗
    public static final Icon CHECKBOX_NORMAL = load("/icons/remotetest/checkbox_normal.png");
    public static final Icon CHECKBOX_SELECTED = load("/icons/remotetest/checkbox_selected.png");
    public static final Icon CLOSE_DIALOG_ICON = load("/icons/remotetest/close_dialog_icon.png");
    public static final Icon READY = load("/icons/remotetest/ready.png");
    public static final Icon BUSY = load("/icons/remotetest/busy.png");

    // 收藏夹
    public static final Icon ARROW_DOWN = load("/icons/remotetest/arrow_down.png");
    public static final Icon ARROW_UP = load("/icons/remotetest/arrow_up.png");

    /**
     * REMOTE_DEVICE_DARCULA is the icon RmtIconsPair.REMOTE_DEVICE returns under a dark theme, and
     * REMOTE_DEVICE is the icon it returns under a light one.
     */
    public static final Icon REMOTE_DEVICE_DARCULA = load("/icons/remotetest/remote-devices_darcula.png");
    public static final Icon REMOTE_DEVICE = load("/icons/remotetest/remote-devices.png");

    // 播放器控制区icons-normal
    public static final Icon CLOSE_NORMAL = load("/icons/control/icon_white_close-normal.png");
    /**
     * Each darcula field here is the dark-theme choice of its RmtIconsPair constant, and the
     * matching white-file field is the light-theme choice. For example, CLOSE_NORMAL shows
     * icon_white_close-normal.png in a light theme and icon_close-normal.png in a dark one.
     */
    public static final Icon CLOSE_NORMAL_DARCULA = load("/icons/control/icon_close-normal.png");
    public static final Icon DY_NORMAL_DARCULA = load("/icons/control/icon_dy-normal.png");
    public static final Icon DPI_NORMAL = load("/icons/control/icon_white_dpi-normal.png");
    public static final Icon DPI_NORMAL_DARCULA = load("/icons/control/icon_dpi-normal.png");
    public static final Icon SCREEN_NORMAL = load("/icons/control/icon_white_screen-normal.png");
    public static final Icon SCREEN_NORMAL_DARCULA = load("/icons/control/icon_screen-normal.png");
    public static final Icon SQUARE_NORMAL = load("/icons/control/icon_white_square-normal.png");
    public static final Icon SQUARE_NORMAL_DARCULA = load("/icons/control/icon_square-normal.png");
    public static final Icon TRIANGLE_NORMAL = load("/icons/control/icon_white_triangle-normal.png");
    public static final Icon TRIANGLE_NORMAL_DARCULA = load("/icons/control/icon_triangle-normal.png");
    public static final Icon RING_NORMAL = load("/icons/control/icon_white_ring-normal.png");
    public static final Icon RING_NORMAL_DARCULA = load("/icons/control/icon_ring-normal.png");

    public static final Icon UPLOAD_NORMAL = load("/icons/control/icon_white_upload-normal.png");
    public static final Icon UPLOAD_NORMAL_DARCULA = load("/icons/control/icon_upload-normal.png");

    /**
     * This pair backs RmtIconsPair.LEFT_TIME, with the white timer file used in the light theme.
     */
    public static final Icon LEFT_TIME = load("/icons/control/icon_white_timer.png");
    public static final Icon LEFT_TIME_DARCULA = load("/icons/control/icon_timer.png");

    /**
     * This is the light counterpart of DY_NORMAL_DARCULA, declared apart from it;
     * RmtIconsPair.DY_NORMAL joins the two.
     */
    public static final Icon DY_NORMAL = load("/icons/control/icon_white_dy-normal.png");
}
