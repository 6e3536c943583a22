/*
 * Adds the Node.js directory from the build tool's settings to the front of PATH and exports it as
 * NODE_HOME for each local terminal, but only when the shared terminal setting allows it. The
 * environment map is changed in place and then passed to the base customizer. getConfigurable
 * supplies the checkbox page that edits this setting.
 */
package com.huawei.deveco.build.ohos.terminal;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.huawei.hvigor.config.HvigorConfig;
import com.intellij.execution.Platform;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.terminal.LocalTerminalCustomizer;

/**
 * 设置项node路径添加到环境变量路径(PATH)的定制器
 *
 */
public class NodeLocalTerminalCustomizer extends LocalTerminalCustomizer {
    private static final String PATH = "PATH";
    private static final String NODE_HOME = "NODE_HOME";
    private static final Logger LOGGER = Logger.getInstance(NodeLocalTerminalCustomizer.class);

    /**
     * 将设置项中配置的node路径如果未配置到环境变量配置中，修改用户的环境变量配置，并记录日志
     *
     * @param project the project
     * @param workingDirectory workingDirectory
     * @param command  the default command (usually retrieved from the extension point or detected by a configurator)
     * @param envs the map of the environment variables
     * @return String[]
     */
    @Override
    public String[] customizeCommandAndEnvironment(@NotNull Project project, @Nullable String workingDirectory,
                                                   @NotNull String[] command, @NotNull Map<String, String> envs) {
        // 获取设置项中配置的node路径
        String settingsNodePath = HvigorConfig.getSettingsNodePath();
        // Nothing changes when the setting is off or when the configured Node path is empty or
        // blank.
        if (OhosBuildTerminalSettings.getInstance().isAddNodeToEnv() && !StringUtil.isEmptyOrSpaces(settingsNodePath)) {
            // 判断node路径是否已配置到环境变量中，未配置更改用户的环境变量中，并记录日志
            String path = envs.getOrDefault(PATH, "");
            // Unlike the bundled Java directory, the configured path is used exactly as given,
            // with no bin suffix and no normalization. Each PATH entry is compared against it as a
            // file path.
            if (PathEnvironmentVariableUtil.getPathDirs(path).stream()
                .noneMatch(str -> FileUtil.pathsEqual(str, settingsNodePath))) {
                // For example, with the settings path C:\node and PATH set to C:\Windows on
                // Windows, PATH becomes C:\node;C:\Windows.
                envs.replace(PATH, settingsNodePath + Platform.current().pathSeparator + path);
                LOGGER.info(OhosBuildBundle.message("terminal.add_settings_node_to_path.checkbox.name",
                    SystemInfo.isWindows ? "%PATH%" : "$PATH"));
            }
            // NODE_HOME is set on every run that passes the check, even when PATH already held the
            // directory.
            envs.put(NODE_HOME, settingsNodePath);
        }
        return super.customizeCommandAndEnvironment(project, workingDirectory, command, envs);
    }

    /**
     * 添加一个设置项中node路径配置选项页
     *
     * @param project the project
     * @return UnnamedConfigurable
     */
    @Nullable
    @Override
    public UnnamedConfigurable getConfigurable(@NotNull Project project) {
        // Each call returns a new page, backed by the shared settings service.
        return new SettingsNodeConfigurable();
    }
}
