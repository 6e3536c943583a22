/*
 * Pairs each device-type and control icon with a dark-theme and a light-theme variant, plus a
 * string code. getIcon chooses the variant on every call from HvdUtil.isDarkTheme, so one constant
 * follows theme changes without being rebuilt. The device-type constants carry codes such as
 * "Phone" or "Tablet". The rest cover sort direction, arrows, copy, edit, clone and delete buttons
 * in default and hover states, advanced-section toggles, hardware, download, menu and open/close
 * actions. The icon column in this document falls back to DEVICE_TYPE_PHONE.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import javax.swing.Icon;

/**
 * 设备类型及操作按钮图标，按主题区分深色与浅色
 */
public enum HvdIconPair {
    /**
     * Each entry gives its code, then its dark icon, then its light icon.
     */
    DEVICE_TYPE_ALL("All", HvdIcons.DEVICE_TYPE_ALL_DARK, HvdIcons.DEVICE_TYPE_ALL_LIGHT),
    DEVICE_TYPE_CAR("Car", HvdIcons.DEVICE_TYPE_CAR_DARK, HvdIcons.DEVICE_TYPE_CAR_LIGHT),
    DEVICE_TYPE_PAD("Tablet", HvdIcons.DEVICE_TYPE_PAD_DARK, HvdIcons.DEVICE_TYPE_PAD_LIGHT),
    DEVICE_TYPE_PHONE("Phone", HvdIcons.DEVICE_TYPE_PHONE_DARK, HvdIcons.DEVICE_TYPE_PHONE_LIGHT),
    DEVICE_TYPE_TV("TV", HvdIcons.DEVICE_TYPE_TV_DARK, HvdIcons.DEVICE_TYPE_TV_LIGHT),
    DEVICE_TYPE_WATCH("Wearable", HvdIcons.DEVICE_TYPE_WATCH_DARK, HvdIcons.DEVICE_TYPE_WATCH_LIGHT),
    DEVICE_TYPE_CUSTOM("Custom", HvdIcons.DEVICE_TYPE_CUSTOM_DARK, HvdIcons.DEVICE_TYPE_CUSTOM_LIGHT),

    /**
     * Icons for ascending and descending sort order.
     */
    SORT_ASC_DEFAULT("asc", HvdIcons.SORT_ASC_DEFAULT_DARK, HvdIcons.SORT_ASC_DEFAULT_LIGHT),
    SORT_DESC_DEFAULT("desc", HvdIcons.SORT_DESC_DEFAULT_DARK, HvdIcons.SORT_DESC_DEFAULT_LIGHT),

    /**
     * Matching _DEFAULT and _HOVER constants give the normal and hovered look of the same control;
     * the caller chooses which to show.
     */
    ARROW_DEFAULT("arrow", HvdIcons.ARROW_DEFAULT_DARK, HvdIcons.ARROW_DEFAULT_LIGHT),
    ARROW_HOVER("arrow_hover", HvdIcons.ARROW_HOVER_DARK, HvdIcons.ARROW_HOVER_LIGHT),

    DEVICE_COPY_DEFAULT("copy", HvdIcons.COPY_DEFAULT_DARK, HvdIcons.COPY_DEFAULT_LIGHT),
    DEVICE_COPY_HOVER("copy_hover", HvdIcons.COPY_HOVER_DARK, HvdIcons.COPY_HOVER_LIGHT),

    DEVICE_EDIT_DEFAULT("edit", HvdIcons.EDIT_DEFAULT_DARK, HvdIcons.EDIT_DEFAULT_LIGHT),
    DEVICE_EDIT_HOVER("edit_hover", HvdIcons.EDIT_HOVER_DARK, HvdIcons.EDIT_HOVER_LIGHT),

    DEVICE_CLONE_DEFAULT("clone", HvdIcons.ICON_CLONE_DEFAULT_DARK, HvdIcons.ICON_CLONE_DEFAULT_LIGHT),
    DEVICE_CLONE_HOVER("clone_hover", HvdIcons.ICON_CLONE_HOVER, HvdIcons.ICON_CLONE_HOVER),
    DEVICE_DELETE_DEFAULT("delete", HvdIcons.ICON_DELETE_DEFAULT_DARK, HvdIcons.ICON_DELETE_DEFAULT_LIGHT),
    DEVICE_DELETE_HOVER("delete_hover", HvdIcons.ICON_DELETE_HOVER_DARK, HvdIcons.ICON_DELETE_HOVER_DARK),

    SHOW_ADVANCE_DEFAULT("show_advance", HvdIcons.SHOW_ADVANCE_DARK, HvdIcons.SHOW_ADVANCE_LIGHT),
    SHOW_ADVANCE_HOVER("show_advance_hover", HvdIcons.SHOW_ADVANCE_HOVER_DARK, HvdIcons.SHOW_ADVANCE_HOVER_LIGHT),
    HIDE_ADVANCE_DEFAULT("hide_advance", HvdIcons.HIDE_ADVANCE_DARK, HvdIcons.HIDE_ADVANCE_LIGHT),
    HIDE_ADVANCE_HOVER("hide_advance_hover", HvdIcons.HIDE_ADVANCE_HOVER_DARK, HvdIcons.HIDE_ADVANCE_HOVER_LIGHT),

    HARDWARE_CLONE("hardware_clone", HvdIcons.HARDWARE_CLONE_DARK, HvdIcons.HARDWARE_CLONE_LIGHT),
    HARDWARE_CLONE_DOWN("hardware_clone_down", HvdIcons.HARDWARE_CLONE_DOWN_DARK, HvdIcons.HARDWARE_CLONE_DOWN_LIGHT),
    NEW_HARDWARE("hardware", HvdIcons.NEW_HARDWARE_DARK, HvdIcons.NEW_HARDWARE_LIGHT),

    DOWNLOAD_DEFAULT("download", HvdIcons.DOWNLOAD_DARK, HvdIcons.DOWNLOAD_LIGHT),
    DOWNLOAD_HOVER("download_hover", HvdIcons.DOWNLOAD_HOVER_DARK, HvdIcons.DOWNLOAD_HOVER_LIGHT),

    HVD_MENU("menu", HvdIcons.MENU_ACTION_DARK, HvdIcons.MENU_ACTION_LIGHT),

    DEVICE_TYPE_OPEN("open", HvdIcons.DEVICE_TYPE_OPEN_DARK, HvdIcons.DEVICE_TYPE_OPEN_LIGHT),
    DEVICE_TYPE_CLOSE("close", HvdIcons.DEVICE_TYPE_CLOSE_DARK, HvdIcons.DEVICE_TYPE_CLOSE_LIGHT);

    /**
     * Not final, and null only through the two-argument constructor. Every constant declared here
     * passes a code, so getCode returns non-null for each of them.
     */
    private String code = null;

    private final Icon iconDark;
    private final Icon iconLight;

    /**
     * Leaves the code null.
     */
    HvdIconPair(Icon iconDark, Icon iconLight) {
        this(null, iconDark, iconLight);
    }

    HvdIconPair(String code, Icon iconDark, Icon iconLight) {
        this.code = code;
        this.iconDark = iconDark;
        this.iconLight = iconLight;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * 根据主题配置返回icon
     */
    public Icon getIcon() {
        // The theme is read on each call and nothing is cached, so switching themes changes the
        // icon returned next time.
        if (HvdUtil.isDarkTheme()) {
            return iconDark;
        }
        return iconLight;
    }
}
