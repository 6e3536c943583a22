/*
 * Gradle helpers for Harmony modules. getGradlePath builds the module's Gradle path prefix.
 * hasPreviewerCommand checks whether the module's task list includes the JS previewer resource
 * task for the selected build variant. It builds the expected task name from the facet's variant,
 * then looks up the module's tasks in the project's Gradle task data by module path. It returns
 * false when there is no facet or no task entry for that path.
 */
package com.huawei.deveco.previewer.hos.gradle;

import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.util.GradleTaskData;
import org.jetbrains.plugins.gradle.util.GradleTasksUtilKt;

/**
 * Gradle工具类。
 */
public class GradleUtil {
    private static final Logger LOG = Logger.getInstance(GradleUtil.class);
    private static final String COLON = ":";
    /**
     * The prefix and suffix wrap the capitalized build variant to form the task name.
     */
    private static final String JS_TASK_PREFIX = "build";
    private static final String JS_TASK_SUFFIX = "JsPreviewerResource";

    /**
     * 获取当前模块的gradle路径。
     *
     * @param module module
     * @return 模块的gradle路径
     */
    public static String getGradlePath(@NotNull Module module) {
        HarmonyModuleModel harmonyModuleModel = HarmonyModuleModel.get(module);
        String gradlePath;
        if (harmonyModuleModel != null) {
            gradlePath = harmonyModuleModel.getGradlePath() + COLON;
        } else {
            // The fallback path assumes the module is a direct child of the root project, so it is
            // logged.
            LOG.warn("HarmonyModuleModel get error.");
            gradlePath = COLON + module.getName() + COLON;
        }
        return gradlePath;
    }

    /**
     * 模块下是否有预览命令。
     *
     * @param module module
     * @return 是否存在
     */
    public static boolean hasPreviewerCommand(@NotNull Module module) {
        final HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        if (harmonyFacet == null) {
            return false;
        }
        final String buildVariant = harmonyFacet.getFacetProperties().getSelectedBuildVariant();
        // For a variant "debug" this yields "buildDebugJsPreviewerResource".
        final String taskCallName = JS_TASK_PREFIX + StringUtil.capitalize(buildVariant) + JS_TASK_SUFFIX;
        final Map<String, MultiMap<String, GradleTaskData>> gradleProjectTasks = GradleTasksUtilKt
                .getGradleTasks(module.getProject());
        // The lookup uses the exact path string, so the module path is first converted to forward
        // slashes.
        final String modulePath = PathUtil.toSystemIndependentName(ModuleUtil.getModulePath(module));
        final MultiMap<String, GradleTaskData> tasksMap = gradleProjectTasks.get(modulePath);
        // A module with no entry in the Gradle task data has no previewer task.
        if (tasksMap == null) {
            return false;
        }
        // Only task names are compared. Any task in the module's map with exactly this name
        // counts, whatever key it sits under.
        return tasksMap.values().stream()
                .anyMatch(task -> taskCallName.equals(task.getName()));
    }
}
