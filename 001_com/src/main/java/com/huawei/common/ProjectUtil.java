package com.huawei.common;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

/**
 * Utilities for harmony project.
 *
 */
public final class ProjectUtil {

    /**
     * gradle hap 插件
     */
    public static final String GRADLE_HAP_PLUGIN = "com.huawei.ohos.hap";

    /**
     * gradle library 插件
     */
    public static final String GRADLE_LIBRARY_PLUGIN = "com.huawei.ohos.library";

    /**
     * gradle app plugin
     */
    public static final String GRADLE_APP_PLUGIN = "com.huawei.ohos.app";

    /**
     * gradle ace plugin
     */
    public static final String GRADLE_ACE_PLUGIN = "com.huawei.ace.hap";

    /**
     * gradle DeccTest plugin
     */
    public static final String GRADLE_DECCTEST_PLUGIN = "com.huawei.ohos.decctest";

    /**
     * gradle java-library plugin
     */
    public static final String GRADLE_JAVA_LIB_PLUGIN = "java-library";

    /**
     * Whether the current project is a HarmonyOS project
     *
     * @param projectPath path of project
     * @return is or not
     */
    public static boolean isHarmonyProject(String projectPath) {
        if (StringUtil.isEmpty(projectPath)) {
            return false;
        }
        // The refresh makes a just-created directory visible. A path that does not exist yields
        // null, which is passed on.
        VirtualFile projectVirtueFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(projectPath);
        return isHarmonyProject(projectVirtueFile);
    }

    /**
     * Whether the current project is a HarmonyOS project
     *
     * @param projectRootFile root File of project
     * @return is or not
     */
    public static boolean isHarmonyProject(VirtualFile projectRootFile) {
        // Only a file that belongs to a project that can be found counts. Otherwise the answer is
        // false.
        Project project = com.intellij.openapi.project.ProjectUtil.guessProjectForFile(projectRootFile);
        if (project == null) {
            return false;
        }
        return isHarmonyProject(project);
    }

    /**
     * Whether the current project is a HarmonyOS project
     *
     * @param project The project
     * @return is or not
     */
    public static boolean isHarmonyProject(@NotNull Project project) {
        // A project is HarmonyOS if at least one module applies a Harmony plugin. A project with
        // no modules gives false.
        return Arrays.stream(ModuleManager.getInstance(project).getModules())
                .anyMatch(ProjectUtil::isHarmonyModule);
    }

    private static boolean isHarmonyModule(@NotNull com.intellij.openapi.module.Module module) {
        return BuildGradleUtil.getModuleApplyPlugins(module).stream()
                .anyMatch(ProjectUtil::isHarmonyGradlePlugin);
    }

    /**
     * 根据plugin name判断是否为HarmonyOS gradle插件
     *
     * @param plugin The application plugin
     * @return true or false
     */
    public static boolean isHarmonyGradlePlugin(String plugin) {
        // The match is by substring, so an id inside a longer declaration also counts. Only the
        // hap, app, ace and library ids are checked; the decctest and java-library ids are not.
        return StringUtil.isNotEmpty(plugin) && (plugin.contains(GRADLE_HAP_PLUGIN)
                || plugin.contains(GRADLE_APP_PLUGIN)
                || plugin.contains(GRADLE_ACE_PLUGIN)
                || plugin.contains(GRADLE_LIBRARY_PLUGIN));
    }
}
