package com.huawei.deveco.ace.debug.utils;

import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Help functions for ace debugger
 *
 */
public class AceDebuggerHelper {
    /**
     * Shared zero-length result that callers cannot alter.
     */
    private static final Module[] EMPTY_MODULE = new Module[0];

    /**
     * get modules in current project
     *
     * @param project current project
     * @return array of module
     */
    public static Module[] getModules(Project project) {
        // Returns an empty array, never null, when no run configuration is selected or the
        // selected one is not module based.
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project).getSelectedConfiguration();
        if (settings == null) {
            return EMPTY_MODULE;
        }

        RunConfiguration configuration = settings.getConfiguration();
        if (configuration instanceof ModuleBasedConfiguration) {
            return ((ModuleBasedConfiguration<?, ?>) configuration).getModules();
        }
        return EMPTY_MODULE;
    }

    /**
     * Returns null when nothing is selected, when the configuration is not module based, or when
     * it has no module set.
     */
    @Nullable
    public static Module getSelectedModule(Project project) {
        RunnerAndConfigurationSettings settings = RunManager.getInstance(project).getSelectedConfiguration();
        if (settings == null) {
            return null;
        }

        RunConfiguration configuration = settings.getConfiguration();
        if (configuration instanceof ModuleBasedConfiguration) {
            ModuleBasedConfiguration<?, ?> moduleBasedConfiguration = (ModuleBasedConfiguration<?, ?>) configuration;
            return moduleBasedConfiguration.getConfigurationModule().getModule();
        }
        return null;
    }

    /**
     * get config.json file in HAP
     *
     * @param module current module
     * @return config.json file in current HAP
     */
    public static File getConfigFile(ModuleWrapper module) {
        // Example: module dir "/p/entry" gives "/p/entry/src/main/config.json". The file is not
        // checked for existence. A null module dir makes Paths.get throw NullPointerException.
        String moduleDir = ProjectUtils.getModuleDir(module);
        Path configFile = Paths.get(moduleDir, "src", "main", "config.json");
        Objects.requireNonNull(configFile);

        return configFile.toFile();
    }

    /**
     * whether project support ace debug conditional breakpoint
     *
     * @param breakpoint the breakpoint to check
     * @param project    current project
     * @return boolean of support, true means supports, false does not
     */
    public static boolean supportConditionalBreakpoint(@NotNull XLineBreakpoint<XBreakpointProperties<?>> breakpoint,
            @NotNull Project project) {
        // Both arguments are ignored, so every breakpoint is treated as supporting conditions.
        return true;
    }
}
