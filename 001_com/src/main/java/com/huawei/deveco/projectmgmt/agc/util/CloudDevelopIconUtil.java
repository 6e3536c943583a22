/*
 * Holds the plugin's icons as static constants. Each icon is loaded once, when the class is first
 * initialized, through IconLoader.findIcon with this class's own class loader. Most icons come in
 * pairs: a dark variant in the first group and a matching _LIGHT variant further down. findIcon
 * can return null when no resource matches a path, so any constant may be null.
 */
package com.huawei.deveco.projectmgmt.agc.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class CloudDevelopIconUtil {

    /**
     * dark icon
     */
    public static final Icon MENU_CLOUD_FUNCTIONS = load("/icons/menu_icons/menu_cloud_function.svg");

    public static final Icon MENU_DATE_ENTRY = load("/icons/file/file_data_entry.svg");

    public static final Icon MENU_OBJECT_TYPE = load("/icons/file/file_object_type.svg");

    public static final Icon MENU_DEPLOY = load("/icons/menu_icons/menu_deploy.svg");

    public static final Icon MENU_SYNC = load("/icons/menu_icons/menu_sync.svg");

    public static final Icon NODE_ATTACH = load("/icons/menu_icons/node_attach_configuration.svg");

    /**
     * This file name carries a dark suffix. Its light partner is MENU_CLOUD_PROGRAM_LIGHT, which
     * is the one of the pair with a separate suffix-free base name.
     */
    public static final Icon MENU_CLOUD_PROGRAM = load("/icons/directory/cloud_program_dark.svg");

    public static final Icon CLOUD_PROGRAM_DIR = load("/icons/directory/dir_cloud_program.svg");

    public static final Icon CLOUD_DB_DIR = load("/icons/directory/dir_clouddb.svg");

    public static final Icon CLOUD_FUNCTIONS_DIR = load("/icons/directory/dir_cloud_functions.svg");

    /**
     * The hide/render list icons, and UPLOAD further down, have no light counterpart in this
     * class. The same icon is used whatever the theme.
     */
    public static final Icon CLOUD_FUNCTIONS_HIDE_LIST = load("/icons/cloudfunctions/requestor/saveEvents/hide_list.svg");

    public static final Icon CLOUD_FUNCTIONS_RANDER_LIST = load("/icons/cloudfunctions/requestor/saveEvents/render_list.svg");

    /**
     * The icon light
     */
    public static final Icon MENU_CLOUD_FUNCTIONS_LIGHT = load("/icons/menu_icons/menu_cloud_function_light.svg");

    public static final Icon MENU_DATE_ENTRY_LIGHT = load("/icons/file/file_data_entry_light.svg");

    public static final Icon MENU_OBJECT_TYPE_LIGHT = load("/icons/file/file_object_type_light.svg");

    public static final Icon MENU_DEPLOY_LIGHT = load("/icons/menu_icons/menu_deploy_light.svg");

    public static final Icon MENU_SYNC_LIGHT = load("/icons/menu_icons/menu_sync_light.svg");

    public static final Icon MENU_CLOUD_PROGRAM_LIGHT = load("/icons/directory/cloud_program_light.svg");

    public static final Icon CLOUD_PROGRAM_DIR_LIGHT = load("/icons/directory/dir_cloud_program_light.svg");

    public static final Icon CLOUD_DB_DIR_LIGHT = load("/icons/directory/dir_clouddb_light.svg");

    public static final Icon CLOUD_FUNCTIONS_DIR_LIGHT = load("/icons/directory/dir_cloud_functions_light.svg");

    public static final Icon UPLOAD = load("icons/upload/upload.svg");

    /**
     * Loads an icon through the class loader of this plugin
     * @param path path to a icon
     * @return icon object loaded
     */
    private static Icon load(String path) {
        // The plugin's own class loader is passed so that the paths resolve against this plugin's
        // resources rather than another loader's.
        return IconLoader.findIcon(path, CloudDevelopIconUtil.class.getClassLoader());
    }
}
