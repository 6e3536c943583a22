/*
 * Holds shared keys, file names and default ports for the Jerry launcher, plus six hot-reload and
 * restart icons in dark and light variants that are loaded once when the object is first
 * initialized.
 */
package com.huawei.ide.jerry.util

import com.intellij.ui.IconManager

import javax.swing.Icon

object JerryConstants {
    const val JERRY_SERVER_DIR = "jerry-debug-server"
    const val HARMONY_PLUGIN_NAME = "harmony"
    const val HUAWEI_SDK_PATH_KEY = "huawei.sdk.location"
    const val NODE_JS_PATH_KEY = "ace.nodejs.path"
    const val INVALID_PROCESS_ID = -1
    const val NOTIFICATION_TITLE = "Jerry Launcher"
    const val JERRY_BUILD_TASK_NAME = "compileDebugJsWithNodeJs"
    const val BUILD_SUCCESS_FILE = "compile_success.txt"
    const val EMPTY_MODULE = "module is null"
    const val DEFAULT_ADAPTER_PORT = 4711
    const val DEFAULT_JERRY_PORT = 5001
    const val DEFAULT_CONNECTABLE_PORT = 20000
    const val COLLECT_LOGS = "collect logs"

    /**
     * Looks the path up through IconManager, passing JerryUtils as the class whose class loader
     * finds the svg resource.
     */
    private fun load(path: String): Icon = IconManager.getInstance().getIcon(path, JerryUtils::class.java)

    @JvmStatic
    val DARK_HOT_RELOAD_ENABLE_ICON: Icon = load("/icons/dark/icon-hotreload-enable.svg")

    @JvmStatic
    val DARK_HOT_RELOAD_DISABLE_ICON: Icon = load("/icons/dark/icon-hotreload-disable.svg")

    @JvmStatic
    val DARK_RESTART_COMPILE_ICON: Icon = load("/icons/dark/icon-restart-compiling.svg")

    @JvmStatic
    val LIGHT_HOT_RELOAD_ENABLE_ICON: Icon = load("/icons/light/icon-hotreload-enable.svg")

    @JvmStatic
    val LIGHT_HOT_RELOAD_DISABLE_ICON: Icon = load("/icons/light/icon-hotreload-disable.svg")

    @JvmStatic
    val LIGHT_RESTART_COMPILE_ICON: Icon = load("/icons/light/icon-restart-compiling.svg")
}
