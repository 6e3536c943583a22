/*
 * Gathers helpers for the Jerry launcher: locating the debug server folder, reading the SDK and
 * Node.js paths from application properties, building a module's compiled JS bundle path, posting
 * IDE notifications, and detecting a finished build. Build detection starts from the project's
 * selected run configuration, maps its module name to a folder under the project base, and then
 * checks for the success marker file in that module's bundle folder.
 */
package com.huawei.ide.jerry.util

import com.huawei.ide.jerry.util.JerryConstants.BUILD_SUCCESS_FILE
import com.huawei.ide.jerry.util.JerryConstants.COLLECT_LOGS
import com.huawei.ide.jerry.util.JerryConstants.EMPTY_MODULE
import com.huawei.ide.jerry.util.JerryConstants.HARMONY_PLUGIN_NAME
import com.huawei.ide.jerry.util.JerryConstants.HUAWEI_SDK_PATH_KEY
import com.huawei.ide.jerry.util.JerryConstants.JERRY_SERVER_DIR
import com.huawei.ide.jerry.util.JerryConstants.NODE_JS_PATH_KEY
import com.huawei.ide.jerry.util.JerryConstants.NOTIFICATION_TITLE
import com.intellij.execution.RunManager
import com.intellij.execution.configurations.ModuleBasedConfiguration
import com.intellij.ide.actions.RevealFileAction
import com.intellij.ide.util.PropertiesComponent
import com.intellij.idea.LoggerFactory
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.notification.Notifications
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.SystemProperties
import com.intellij.util.io.exists

import java.nio.file.Paths

import kotlin.jvm.JvmStatic

import org.apache.commons.io.FileUtils

object JerryUtils {
    @JvmStatic
    fun getJerryServerBasePath(): String? {
        // The non-null assertion throws if the IDE reports no home path.
        val ideHome = PathManager.getHomePath()!!
        val pluginDir = Paths.get(ideHome, "plugins", HARMONY_PLUGIN_NAME).toString()
        // Prefers jerry-debug-server inside the IDE's plugins/harmony folder. If that is missing
        // or is not a directory, it falls back to the same name under the user home without
        // checking that this folder exists.
        val serverBase = FileUtils.getFile(pluginDir, JERRY_SERVER_DIR).run {
            if (!exists() || !isDirectory) {
                FileUtils.getFile(SystemProperties.getUserHome(), JERRY_SERVER_DIR)
            } else this
        }
        return FileUtil.toCanonicalPath(serverBase.path)
    }

    /**
     * Both property getters return an empty string when the property is unset.
     */
    private fun getSdkHome(): String = PropertiesComponent.getInstance().getValue(HUAWEI_SDK_PATH_KEY) ?: ""

    fun getNodeHome(): String = PropertiesComponent.getInstance().getValue(NODE_JS_PATH_KEY) ?: ""

    /**
     * For example, module /p/entry with variant debug gives
     * /p/entry/build/intermediates/res/debug/lite/assets/js/default on Unix.
     */
    fun getJsBundleBasePath(modulePath: String, variant: String): String =
        Paths.get(modulePath, "build", "intermediates", "res", variant, "lite", "assets", "js", "default").toString()

    fun notifyError(content: String, project: Project, collectLogs: Boolean) {
        val notification = Notification(NOTIFICATION_TITLE, NOTIFICATION_TITLE, content, NotificationType.ERROR)
        // When clicked, the added action asks the system to open the IDE log file.
        if (collectLogs) { // collect logs
            notification.addAction(
                object : NotificationAction(COLLECT_LOGS) {
                    override fun actionPerformed(anActionEvent: AnActionEvent, notification: Notification) {
                        RevealFileAction.openFile(LoggerFactory.getLogFilePath())
                    }
                })
        }
        Notifications.Bus.notify(
            notification,
            project
        )
    }

    fun notifyInfo(content: String, project: Project) {
        Notifications.Bus.notify(Notification(NOTIFICATION_TITLE, NOTIFICATION_TITLE, content, NotificationType.INFORMATION), project)
    }

    fun checkBuildSuccess(modulePath: String, variant: String): Boolean {
        val jsBundleBasePath = getJsBundleBasePath(modulePath, variant)
        val path = Paths.get(jsBundleBasePath, BUILD_SUCCESS_FILE)
        return path.exists()
    }

    /**
     * Treats the selected configuration's module name as a subfolder of the project base path.
     * When no module can be resolved, the EMPTY_MODULE text itself becomes that folder name.
     */
    fun checkBuildSuccess(project: Project, variant: String): Boolean {
        // Throws IllegalArgumentException for a project with no base path.
        val modulePath = requireNotNull(project.basePath)
        val realModulePath = Paths.get(modulePath, getSelectedModule(project)).toString()
        return checkBuildSuccess(realModulePath, variant)
    }

    fun getSelectedModule(project: Project): String {
        val runManager = RunManager.getInstance(project)
        // Returns the EMPTY_MODULE text rather than null when nothing is selected or the
        // configuration is not module based.
        val selectedConfiguration = runManager.selectedConfiguration ?: return EMPTY_MODULE
        val configuration = selectedConfiguration.configuration as? ModuleBasedConfiguration<*, *>
            ?: return EMPTY_MODULE

        return configuration.configurationModule.moduleName
    }
}
