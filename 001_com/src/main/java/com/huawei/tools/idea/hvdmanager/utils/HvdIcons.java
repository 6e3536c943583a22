/*
 * Holds the plugin's icons as constants, each resolved once from a classpath resource path through
 * the IntelliJ IconManager when the class is first initialized. Every constant is built by calling
 * loadSvg or load in its initializer, and loadSvg only forwards to load, so SVG and PNG files take
 * the same route. Most images come in dark and light variants, and several also in default and
 * hover variants, which leaves the choice of variant to callers. All initializers run together
 * during class initialization, so the first use of any constant or method here makes
 * IconManager.getInstance() be called once for every file listed.
 */
package com.huawei.tools.idea.hvdmanager.utils;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * 插件使用到的图标
 */
public class HvdIcons {
    /**
     * loadSvg adds no SVG-specific handling: it returns exactly what load returns for the same
     * path, so either method can be used for an .svg file, and the PNG constants below call load
     * directly.
     */
    public static Icon loadSvg(String path) {
        return load(path);
    }

    /**
     * Resolves the path through IconManager with HvdIcons.class as the anchor for the resource
     * lookup, so a path starting with "/" is read from the root of the classpath that loads this
     * class; for example, "/icons/user.png" means icons/user.png among the plugin's resources.
     * Each call asks the platform again, and the constants below call it once per file.
     */
    public static Icon load(String path) {
        return IconManager.getInstance().getIcon(path, HvdIcons.class);
    }

    /**
     * Device Type(设备类型)
     */
    public static final Icon DEVICE_TYPE_ALL_DARK = loadSvg("/icons/device-All-dark.svg");

    public static final Icon DEVICE_TYPE_CAR_DARK = loadSvg("/icons/device-car-dark.svg");

    public static final Icon DEVICE_TYPE_PAD_DARK = loadSvg("/icons/device-pad-dark.svg");

    public static final Icon DEVICE_TYPE_PHONE_DARK = loadSvg("/icons/device-phone-dark.svg");

    /**
     * Unlike its neighbours, this constant keeps a pixel size in its name and file name and uses
     * underscores where the other device-type files use hyphens.
     */
    public static final Icon DEVICE_PHONE_DARK_64X64 =
        loadSvg("/icons/device_phone_dark_64x64.svg");

    public static final Icon DEVICE_TYPE_TV_DARK = loadSvg("/icons/device-tv-dark.svg");

    public static final Icon DEVICE_TYPE_WATCH_DARK = loadSvg("/icons/device-watch-dark.svg");

    public static final Icon DEVICE_TYPE_CUSTOM_DARK = loadSvg("/icons/device-type-custom-dark.svg");

    /**
     * Light-theme counterparts of the device-type icons above, in the same order and with the same
     * names apart from the _LIGHT suffix; DEVICE_PHONE_DARK_64X64 has no light twin here.
     */
    public static final Icon DEVICE_TYPE_ALL_LIGHT = loadSvg("/icons/device-All-light.svg");

    public static final Icon DEVICE_TYPE_CAR_LIGHT = loadSvg("/icons/device-car-light.svg");

    public static final Icon DEVICE_TYPE_PAD_LIGHT = loadSvg("/icons/device-pad-light.svg");

    public static final Icon DEVICE_TYPE_PHONE_LIGHT = loadSvg("/icons/device-phone-light.svg");

    public static final Icon DEVICE_TYPE_TV_LIGHT = loadSvg("/icons/device-tv-light.svg");

    public static final Icon DEVICE_TYPE_WATCH_LIGHT = loadSvg("/icons/device-watch-light.svg");

    public static final Icon DEVICE_TYPE_CUSTOM_LIGHT = loadSvg("/icons/device-type-custom-light.svg");


    /**
     * Sort(排序的图标)
     */
    public static final Icon SORT_ASC_DEFAULT_DARK = loadSvg("/icons/icon_sort_asc_default_dark.svg");

    public static final Icon SORT_DESC_DEFAULT_DARK = loadSvg("/icons/icon_sort_desc_default_dark.svg");

    public static final Icon SORT_ASC_DEFAULT_LIGHT = loadSvg("/icons/icon_sort_asc_default_light.svg");

    public static final Icon SORT_DESC_DEFAULT_LIGHT = loadSvg("/icons/icon_sort_desc_default_light.svg");

    /**
     * arrow copy edit run(操作设备的图标)
     */
    public static final Icon ARROW_DEFAULT_DARK = loadSvg("/icons/icon_arrow_default_dark.svg");

    public static final Icon ARROW_HOVER_DARK = loadSvg("/icons/icon_arrow_hover_dark.svg");

    public static final Icon COPY_DEFAULT_DARK = loadSvg("/icons/icon_copy_default_dark.svg");

    public static final Icon COPY_HOVER_DARK = loadSvg("/icons/icon_copy_hover_dark.svg");

    public static final Icon EDIT_DEFAULT_DARK = loadSvg("/icons/icon_edit_default_dark.svg");

    public static final Icon EDIT_HOVER_DARK = loadSvg("/icons/icon_edit_hover_dark.svg");

    public static final Icon ARROW_DEFAULT_LIGHT = loadSvg("/icons/icon_arrow_default_light.svg");

    public static final Icon ARROW_HOVER_LIGHT = loadSvg("/icons/icon_arrow_hover_light.svg");

    public static final Icon COPY_DEFAULT_LIGHT = loadSvg("/icons/icon_copy_default_light.svg");

    public static final Icon COPY_HOVER_LIGHT = loadSvg("/icons/icon_copy_hover_light.svg");

    public static final Icon EDIT_DEFAULT_LIGHT = loadSvg("/icons/icon_edit_default_light.svg");

    public static final Icon EDIT_HOVER_LIGHT = loadSvg("/icons/icon_edit_hover_light.svg");

    /**
     * The run icons carry no theme suffix, so one file per state serves both themes; the
     * RUN_DISABLE_ constants load the icon_stop files, so their constant names and file names
     * differ.
     */
    public static final Icon RUN_ENABLE_DEFAULT = loadSvg("/icons/icon_run_default.svg");

    public static final Icon RUN_ENABLE_HOVER = loadSvg("/icons/icon_run_hover.svg");

    /**
     * INVALID_STATUS loads the light-named file, and no dark variant is declared.
     */
    public static final Icon INVALID_STATUS = loadSvg("/icons/icon_invalid_light.svg");

    public static final Icon RUN_DISABLE_DEFAULT = loadSvg("/icons/icon_stop_default.svg");

    public static final Icon RUN_DISABLE_HOVER = loadSvg("/icons/icon_stop_hover.svg");

    /**
     * app store
     */
    public static final Icon APP_STORE_LIGHT = loadSvg("/icons/app_store_light.svg");

    public static final Icon APP_STORE_DARK = loadSvg("/icons/app_store_dark.svg");

    /**
     * Clone/Delete(克隆和删除图标)
     */
    public static final Icon ICON_CLONE_DEFAULT_DARK = loadSvg("/icons/icon-clone-default-dark.svg");

    public static final Icon ICON_CLONE_DEFAULT_LIGHT = loadSvg("/icons/icon-clone-default-light.svg");

    /**
     * Only one clone hover constant exists and it loads the dark-named hover file; the delete
     * hover below likewise has only a dark variant.
     */
    public static final Icon ICON_CLONE_HOVER = loadSvg("/icons/icon-clone-hover-dark.svg");

    public static final Icon ICON_DELETE_DEFAULT_DARK = loadSvg("/icons/icon-delete-default-dark.svg");

    public static final Icon ICON_DELETE_DEFAULT_LIGHT = loadSvg("/icons/icon-delete-default-light.svg");

    public static final Icon ICON_DELETE_HOVER_DARK = loadSvg("/icons/icon-delete-hover-dark.svg");

    /**
     * Orientation(横屏/竖屏图标)
     */
    public static final Icon LANDSCAPE = loadSvg("/icons/landscape.svg");

    public static final Icon PORTRAIT = loadSvg("/icons/portrait.svg");

    /**
     * SidePanelExpand(展开/收起高级设置的图标)
     */
    public static final Icon SHOW_ADVANCE_DARK = loadSvg("/icons/show_advance_dark.svg");

    public static final Icon SHOW_ADVANCE_HOVER_DARK = loadSvg("/icons/show_advance_hover_dark.svg");

    public static final Icon HIDE_ADVANCE_DARK = loadSvg("/icons/close_advance_dark.svg");

    public static final Icon HIDE_ADVANCE_HOVER_DARK = loadSvg("/icons/close_advance_hover_dark.svg");

    public static final Icon SHOW_ADVANCE_LIGHT = loadSvg("/icons/show_advance_light.svg");

    public static final Icon SHOW_ADVANCE_HOVER_LIGHT = loadSvg("/icons/show_advance_hover_light.svg");

    public static final Icon HIDE_ADVANCE_LIGHT = loadSvg("/icons/close_advance_light.svg");

    public static final Icon HIDE_ADVANCE_HOVER_LIGHT = loadSvg("/icons/close_advance_hover_light.svg");

    /**
     * Hardware(硬件克隆/新建图标)
     */
    public static final Icon HARDWARE_CLONE_DARK = loadSvg("/icons/hardware_clone_dark.svg");

    public static final Icon HARDWARE_CLONE_DOWN_DARK = loadSvg("/icons/hardware_clone_down_dark.svg");

    public static final Icon HARDWARE_CLONE_LIGHT = loadSvg("/icons/hardware_clone_light.svg");

    public static final Icon HARDWARE_CLONE_DOWN_LIGHT = loadSvg("/icons/hardware_clone_down_light.svg");

    public static final Icon NEW_HARDWARE_DARK = loadSvg("/icons/new_hardware_dark.svg");

    public static final Icon NEW_HARDWARE_LIGHT = loadSvg("/icons/new_hardware_light.svg");

    /**
     * NEW_HARDWARE_SELECT carries no dark or light suffix, unlike the two new-hardware icons
     * before it.
     */
    public static final Icon NEW_HARDWARE_SELECT = loadSvg("/icons/new_hardware_selected.svg");

    /**
     * 下载图标
     */
    public static final Icon DOWNLOAD_LIGHT = loadSvg("/icons/download_light.svg");

    public static final Icon DOWNLOAD_HOVER_LIGHT = loadSvg("/icons/download_hover_light.svg");

    public static final Icon DOWNLOAD_DARK = loadSvg("/icons/download_dark.svg");

    public static final Icon DOWNLOAD_HOVER_DARK = loadSvg("/icons/download_hover_dark.svg");

    /**
     * 镜像的默认图片
     */
    public static final Icon IMAGE_DEFAULT_LIGHT = loadSvg("/icons/image_default_light.svg");

    public static final Icon IMAGE_DEFAULT_DARK = loadSvg("/icons/image_default_dark.svg");

    /**
     * 菜单图标
     */
    public static final Icon MENU_ACTION_DARK = load("/icons/device-manager-dark.png");

    /**
     * The menu icons are PNG files, so they go through load directly, which gives the same result
     * as loadSvg would.
     */
    public static final Icon MENU_ACTION_LIGHT = load("/icons/device-manager-light.png");


    // reset
    public static final Icon ICON_RESET_DEFAULT_DARK = loadSvg("/icons/icon_reset_default_dark.svg");

    /**
     * The reset icons follow the four-way pattern used above, with default and hover states each
     * in a dark and a light file.
     */
    public static final Icon ICON_RESET_HOVER_DARK = loadSvg("/icons/icon_reset_hover_dark.svg");

    public static final Icon ICON_RESET_DEFAULT_LIGHT = loadSvg("/icons/icon_reset_default_light.svg");

    public static final Icon ICON_RESET_HOVER_LIGHT = loadSvg("/icons/icon_reset_hover_light.svg");

    /**
     * The large device pictures are PNGs with no theme variant, so one image per device type
     * serves every theme.
     */
    public static final Icon TV_LARGE = load("/icons/tv_large.png");

    public static final Icon WEAR_LARGE = load("/icons/wear_large.png");

    public static final Icon CAR_LARGE = load("/icons/car_large.png");

    /**
     * Expand/Collapse
     */
    public static final Icon DEVICE_TYPE_OPEN_DARK = loadSvg("/icons/device-type-open-dark.svg");

    public static final Icon DEVICE_TYPE_CLOSE_DARK = loadSvg("/icons/device-type-close-dark.svg");

    public static final Icon DEVICE_TYPE_OPEN_LIGHT = loadSvg("/icons/device-type-open-light.svg");

    public static final Icon DEVICE_TYPE_CLOSE_LIGHT = loadSvg("/icons/device-type-close-light.svg");

    /**
     * USER is declared last, so its file is the last one loaded during class initialization, since
     * static initializers run in declaration order.
     */
    public static final Icon USER = load("/icons/user.png");
}
