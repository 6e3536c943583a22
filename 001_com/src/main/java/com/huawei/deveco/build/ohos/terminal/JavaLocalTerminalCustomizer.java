/*
 * Adds the bin directory of the IDE's bundled Java runtime to the front of PATH and sets JAVA_HOME
 * for each local terminal, but only when the shared terminal setting allows it. The environment
 * map is changed in place and then passed to the base customizer. getConfigurable supplies the
 * checkbox page that edits the same setting.
 */
package com.huawei.deveco.build.ohos.terminal;

import com.huawei.deveco.build.ohos.OhosBuildBundle;
import com.intellij.execution.Platform;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.terminal.LocalTerminalCustomizer;

/**
 * 内置java路径添加到环境变量路径(PATH)的定制器
 *
 */
public class JavaLocalTerminalCustomizer extends LocalTerminalCustomizer {
    private static final String PATH = "PATH";
    private static final String JAVA_HOME = "JAVA_HOME";
    private static final Logger LOGGER = Logger.getInstance(JavaLocalTerminalCustomizer.class);

    /**
     * 将内置java路径如果未配置到环境变量配置中，修改用户的环境变量配置，并记录日志
     *
     * @param project the project
     * @param workingDirectory the working directory
     * @param command the default command (usually retrieved from the extension point or detected by a configurator)
     * @param envs the map of the environment variables
     * @return String[]
     */
    @Override
    public String[] customizeCommandAndEnvironment(@NotNull Project project, @Nullable String workingDirectory,
                                                   @NotNull String[] command, @NotNull Map<String, String> envs) {
        // 获取内置JDK安装路径
        String jbr = Path.of(PathManager.getBundledRuntimePath()).toString();
        // When the flag is off, or no bundled runtime path resolves to a non-blank string, both
        // PATH and JAVA_HOME are left untouched.
        if (OhosBuildTerminalSettings.getInstance().isAddJavaToEnv() && !StringUtil.isEmptyOrSpaces(jbr)) {
            // 获取标准化的java路径
            String innerJavaPath = Paths.get(jbr, "bin").normalize().toString();

            // 判断java路径是否已配置到环境变量中，未配置更改用户的环境变量中，并记录日志
            String path = envs.getOrDefault(PATH, "");
            // Each existing PATH entry is compared with the normalized bin directory as a file
            // path rather than as a raw string, so the directory is only prepended when no entry
            // already names it.
            if (PathEnvironmentVariableUtil.getPathDirs(path).stream()
                .noneMatch(str -> FileUtil.pathsEqual(str, innerJavaPath))) {
                // For example, with the runtime at /jbr and PATH set to /usr/bin on Unix, PATH
                // becomes /jbr/bin:/usr/bin, so the bundled java is found before any other.
                envs.replace(PATH, innerJavaPath + Platform.current().pathSeparator + path);
                LOGGER.info(OhosBuildBundle.message("terminal.add_inner_java_to_path.checkbox.name",
                    SystemInfo.isWindows ? "%PATH%" : "$PATH"));
            }
            // JAVA_HOME points at the runtime root, not its bin directory. It is written even when
            // PATH already contained that directory.
            envs.put(JAVA_HOME, jbr);
        }
        // The base implementation receives the updated map and supplies the value returned here.
        return super.customizeCommandAndEnvironment(project, workingDirectory, command, envs);
    }

    /**
     * 添加一个内置java路径路径配置选项页
     *
     * @param project the project
     * @return UnnamedConfigurable
     */
    @Nullable
    @Override
    public UnnamedConfigurable getConfigurable(@NotNull Project project) {
        // A new page is built on each call. Its checkbox reads and writes the shared settings
        // service, so the page holds no state of its own.
        return new InnerJavaConfigurable();
    }
}
