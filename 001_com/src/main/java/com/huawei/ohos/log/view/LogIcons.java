/*
 * Holds the plugin's icons as static constants, so they are all loaded once, when the class is
 * first used. Most visuals come in groups: a base SVG, a _dark variant and, for clickable buttons,
 * _hov and _hov_dark hover variants. Callers pick the constant that matches the theme and hover
 * state. A few constants reuse platform icons from AllIcons instead of bundled files. Three status
 * icons are PNGs built through loadImage instead of the SVG path.
 */
package com.huawei.ohos.log.view;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.util.IconLoader;
import com.intellij.util.ImageLoader;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * all icon resources in this plugin
 */
public class LogIcons {
    /**
     * Each _DARK constant loads the matching file with a _dark suffix; callers choose between the
     * pair, since nothing here switches them by theme.
     */
    public static final Icon ICON_HILOG = load("/icons/hilog.svg");
    public static final Icon ICON_HILOG_DARK = load("/icons/hilog_dark.svg");
    public static final Icon ICON_NEW = load("/icons/new.svg");
    public static final Icon ICON_NEW_DARK = load("/icons/new_dark.svg");
    /**
     * The _HOV constants load the files with a _hov suffix and sit beside the base icon for hover
     * states.
     */
    public static final Icon ICON_NEW_HOV = load("/icons/new_hov.svg");
    public static final Icon ICON_NEW_HOV_DARK = load("/icons/new_hov_dark.svg");
    public static final Icon ICON_NEW_RECT = load("/icons/new_rect.svg");
    public static final Icon ICON_NEW_RECT_DARK = load("/icons/new_rect_dark.svg");
    public static final Icon ICON_VIEW = load("/icons/view.svg");
    public static final Icon ICON_VIEW_DARK = load("/icons/view_dark.svg");
    public static final Icon ICON_VIEW_HOV = load("/icons/view_hov.svg");
    public static final Icon ICON_VIEW_HOV_DARK = load("/icons/view_hov_dark.svg");
    /**
     * As written, the SPLIT_V constants load the splitHorizontally files and the SPLIT_H constants
     * load the splitVertically files, so choose by the constant and not by the file name.
     */
    public static final Icon ICON_SPLIT_V = load("/icons/splitHorizontally.svg");
    public static final Icon ICON_SPLIT_V_DARK = load("/icons/splitHorizontally_dark.svg");
    public static final Icon ICON_SPLIT_V_HOV = load("/icons/splitHorizontally_hov.svg");
    public static final Icon ICON_SPLIT_V_HOV_DARK = load("/icons/splitHorizontally_hov_dark.svg");
    public static final Icon ICON_SPLIT_H = load("/icons/splitVertically.svg");
    public static final Icon ICON_SPLIT_H_DARK = load("/icons/splitVertically_dark.svg");
    public static final Icon ICON_SPLIT_H_HOV = load("/icons/splitVertically_hov.svg");
    public static final Icon ICON_SPLIT_H_HOV_DARK = load("/icons/splitVertically_hov_dark.svg");
    public static final Icon ICON_SETTINGS = load("/icons/settings.svg");
    public static final Icon ICON_SETTINGS_DARK = load("/icons/settings_dark.svg");
    public static final Icon ICON_SETTINGS_HOV = load("/icons/settings_hov.svg");
    public static final Icon ICON_SETTINGS_HOV_DARK = load("/icons/settings_hov_dark.svg");
    public static final Icon ICON_COLOR_SETTING = load("/icons/color_setting.svg");
    public static final Icon ICON_COLOR_SETTING_DARK = load("/icons/color_setting_dark.svg");
    public static final Icon ICON_COLOR_SETTING_HOV = load("/icons/color_setting_hov.svg");
    public static final Icon ICON_COLOR_SETTING_HOV_DARK = load("/icons/color_setting_hov_dark.svg");
    public static final Icon ICON_BUFFER_SETTING = load("/icons/buffer_setting.svg");
    public static final Icon ICON_BUFFER_SETTING_DARK = load("/icons/buffer_setting_dark.svg");
    public static final Icon ICON_BUFFER_SETTING_HOV = load("/icons/buffer_setting_hov.svg");
    public static final Icon ICON_BUFFER_SETTING_HOV_DARK = load("/icons/buffer_setting_hov_dark.svg");
    public static final Icon ICON_FILTER_SETTING = load("/icons/filter_setting.svg");
    public static final Icon ICON_FILTER_SETTING_DARK = load("/icons/filter_setting_dark.svg");
    public static final Icon ICON_FILTER_SETTING_HOV = load("/icons/filter_setting_hov.svg");
    public static final Icon ICON_FILTER_SETTING_HOV_DARK = load("/icons/filter_setting_hov_dark.svg");
    public static final Icon ICON_HELP = load("/icons/help.svg");
    public static final Icon ICON_HELP_DARK = load("/icons/help_dark.svg");
    public static final Icon ICON_HELP_HOV = load("/icons/help_hov.svg");
    public static final Icon ICON_HELP_HOV_DARK = load("/icons/help_hov_dark.svg");
    public static final Icon ICON_MOVE_UP = load("/icons/moveUp.svg");
    public static final Icon ICON_MOVE_UP_DARK = load("/icons/moveUp_dark.svg");
    public static final Icon ICON_MOVE_DOWN = load("/icons/moveDown.svg");
    public static final Icon ICON_MOVE_DOWN_DARK = load("/icons/moveDown_dark.svg");
    public static final Icon ICON_GC = load("/icons/gc.svg");
    public static final Icon ICON_GC_DARK = load("/icons/gc_dark.svg");
    public static final Icon ICON_RESTART = load("/icons/restart.svg");
    public static final Icon ICON_RESTART_DARK = load("/icons/restart_dark.svg");
    public static final Icon ICON_SAVE = load("/icons/save.svg");
    public static final Icon ICON_SAVE_DARK = load("/icons/save_dark.svg");
    public static final Icon ICON_SCREEN_CAPTURE = load("/icons/camera.svg");
    public static final Icon ICON_SCREEN_CAPTURE_DARK = load("/icons/camera_dark.svg");
    /**
     * Taken straight from the platform's AllIcons, so these have no bundled file or dark variant
     * here.
     */
    public static final Icon ICON_CANCEL = AllIcons.Actions.Cancel;
    public static final Icon ICON_CLOSE = load("icons/close.svg");
    public static final Icon ICON_CLOSE_DARK = load("icons/close_dark.svg");
    public static final Icon ICON_DEVICE_PHONE = load("/icons/device_phone.svg");
    public static final Icon ICON_DEVICE_PHONE_DARK = load("/icons/device_phone_dark.svg");
    /**
     * These PNGs go through loadImage and are wrapped in a plain ImageIcon instead of going
     * through IconLoader.
     */
    public static final Icon ICON_INFO = loadImage("/icons/info_icon.png");
    public static final Icon ICON_WARN = loadImage("/icons/warn_icon.png");
    public static final Icon ICON_ERROR = loadImage("/icons/error_icon.png");
    /**
     * Refresh and Locate also come from AllIcons.
     */
    public static final Icon ICON_REFRESH = AllIcons.Actions.Refresh;
    public static final Icon ICON_LOCATE = AllIcons.General.Locate;

    /**
     * Resolves the path through IconLoader against LogIcons' class loader, so the resources must
     * be packaged with this plugin.
     */
    private static Icon load(String path) {
        return IconLoader.getIcon(path, LogIcons.class);
    }

    /**
     * Reads the image with ImageLoader from LogIcons' resources and wraps the result in a Swing
     * ImageIcon.
     */
    private static Icon loadImage(String string) {
        final Image image = ImageLoader.loadFromResource(string, LogIcons.class);
        return new ImageIcon(image);
    }
}
