/*
 * Adjusts the environment of each local terminal opened for a project. When the TerminalSettings
 * flag is on, the project's node_modules/.bin directory is put at the front of PATH, so commands
 * installed there resolve before others of the same name. The base customizer then produces the
 * returned command. The class also supplies the checkbox panel that turns the flag on and off.
 */
package com.huawei.hvigor.terminal;

import com.huawei.hvigor.HvigorBundle;
import com.intellij.execution.Platform;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.terminal.LocalTerminalCustomizer;

/**
 * Add "node_modules/.bin" to path for the local terminal on the opened project.
 */
public class HvigorLocalTerminalCustomizer extends LocalTerminalCustomizer {
    private static final String PATH = "PATH";
    private static final Logger LOGGER = Logger.getInstance(HvigorLocalTerminalCustomizer.class);

    /**
     * Add the content of the hvigor bin directory to the system path
     */
    @Override
    public String[] customizeCommandAndEnvironment(@NotNull Project project,
                                                   @Nullable String workingDirectory,
                                                   @NotNull String[] command,
                                                   @NotNull Map<String, String> envs) {
        // Built from the project base directory, for example /home/p gives
        // /home/p/node_modules/.bin, with separators made system-dependent.
        String binDirPath = PathUtil.toSystemDependentName(
            project.getBasePath() + File.separator + "node_modules" + File.separator + ".bin");
        if (TerminalSettings.getInstance().isAddBinToEnv() && !StringUtil.isEmptyOrSpaces(binDirPath)) {
            // An unset PATH counts as empty, so the duplicate check below sees no directories.
            String path = envs.getOrDefault(PATH, "");
            // only prepend the bin directory when it is not already on the path
            if (PathEnvironmentVariableUtil.getPathDirs(path).stream()
                .noneMatch(dir -> FileUtil.pathsEqual(dir, binDirPath))) {
                // Prepends using the platform path separator, for example PATH /usr/bin becomes
                // /home/p/node_modules/.bin:/usr/bin; Map.replace changes nothing when envs has no
                // PATH key.
                envs.replace(PATH, binDirPath + Platform.current().pathSeparator + path);
                // The log message reuses the checkbox label text.
                LOGGER.info(
                    HvigorBundle.message(
                        "terminal.add_node_modules_bin_to_path.checkbox.name",
                        SystemInfo.isWindows ? "%PATH%" : "$PATH"
                    )
                );
            }
        }
        return super.customizeCommandAndEnvironment(project, workingDirectory, command, envs);
    }

    @Override
    public @Nullable UnnamedConfigurable getConfigurable(@NotNull Project project) {
        return new AddBinToEnvConfigurable();
    }
}
