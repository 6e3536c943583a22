/*
 * Holds static helpers that the build actions share to turn modules into Gradle task paths and to
 * start a build. A module's kind comes from its HarmonyFacet module type (entry, feature, har) or
 * from its project model (Java library), and each kind maps to its own task naming scheme.
 * executeTasks records a trace event, opens the Build tool window, and hands the task list to the
 * GradleTaskInvoker with a HapBuildAction.TaskCallbackHap built from the project's variant-name
 * map. The class keeps no state between calls apart from constants.
 */
package com.huawei.deveco.hos.hap.actions;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.hos.harmony.project.OhosProjectModules;
import com.huawei.deveco.hos.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskInvoker;
import com.huawei.deveco.hos.harmony.project.gradle.task.GradleTaskSettings;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModelManager;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.RegisterToolWindowTask;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * the tool of module
 */

public class ModulesUtils {
    private static final Logger LOG = Logger.getInstance(HapBuildAction.class);
    /**
     * These are compared exactly, with case sensitivity, against the module type stored in the
     * facet properties.
     */
    private static final String ENTRY_MODULE = "entry";
    private static final String FEATURE_MODULE = "feature";
    private static final String HAR_MODULE = "har";
    private static final String OHOS_FACET = "Ohos";
    /**
     * Zero-length and never written to, so one instance can be returned from every call.
     */
    private static final Module[] EMPTY_ARRAY = new Module[0];

    /**
     * get Modules
     *
     * @param anActionEvent AnActionEvent
     * @return Module[]
     */
    public static Module[] getModules(AnActionEvent anActionEvent) {
        // The multi-selection key is preferred. If it holds nothing, the single-module key is
        // wrapped in a one-element array. If both are empty, a shared empty array is returned,
        // never null.
        DataContext dataContext = anActionEvent.getDataContext();
        Module[] modulesList = LangDataKeys.MODULE_CONTEXT_ARRAY.getData(dataContext);
        if (modulesList == null) {
            Module moduleGet = LangDataKeys.MODULE.getData(dataContext);
            if (moduleGet == null) {
                return EMPTY_ARRAY;
            } else {
                modulesList = new Module[]{moduleGet};
            }
        }
        return modulesList;
    }

    /**
     * Sends a fixed build-start trace event. A JSON failure is only logged, and the trace is still
     * sent with whatever details were set.
     */
    private static void traceStart() {
        JSONObject details = new JSONObject();
        try {
            details.put("StartBuildHap", "StartBuildHap");
        } catch (JSONException e) {
            LOG.info(e.getMessage());
        }
        TraceDataBean data = new TraceDataBean("10006", "1.0.0", "HapBuildAction", details.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * getAllModulesTasks
     *
     * @param project project
     * @return List<String>
     */
    public static List<String> getAllModulesTasks(@NotNull Project project) {
        // Checks are made in the order entry/feature, HAR, Java library, and the first match wins.
        // A module that fits more than one test therefore adds the tasks of only its first
        // matching kind.
        List<String> allModulesTasks = new ArrayList<>();
        ModuleManager moduleManager = ModuleManager.getInstance(project);
        Module[] modules = moduleManager.getModules();
        for (Module module : modules) {
            if (isEntryOrFeature(module)) {
                allModulesTasks.addAll(getEntryOrFeatureTask(module));
            } else if (isHar(module)) {
                allModulesTasks.addAll(getHarTask(module));
            } else if (isJavaLib(module)) {
                allModulesTasks.addAll(getJavaLibTask(module));
            } else {
                // other modules contribute no tasks
            }
        }
        return allModulesTasks;

    }

    /**
     * getAllAssembleTasks
     *
     * @param project  Project
     * @return List<String>
     */
    public static List<String> getAllAssembleTasks(@NotNull Project project) {
        // Uses the map key, not the module's Gradle path, as the task prefix. For example, key
        // ":entry" with assemble task "assembleDebug" gives ":entry:assembleDebug". Modules
        // without a HarmonyFacet are skipped.
        OhosProjectModules projectModules = OhosProjectModules.getInstance(project);
        Map<String, Module> allModules = projectModules.getAssembleModules();
        List<String> tasks = new ArrayList<>();
        for (Map.Entry<String, Module> entry : allModules.entrySet()) {
            HarmonyFacet facet = HarmonyFacet.getInstance(entry.getValue());
            if (facet == null) {
                continue;
            }
            tasks.add(entry.getKey() + ":" + facet.getFacetProperties().getAssembleTaskName());
        }
        return tasks;
    }

    /**
     * get Entry Module Task
     *
     * @param module Module
     * @return List<String>
     */
    public static List<String> getEntryOrFeatureTask(Module module) {
        // task: module:assembleBuildVariant
        if (isEntryOrFeature(module)) {
            // Both the facet and the HarmonyModuleModel are needed: the facet supplies the task
            // name and the model supplies the Gradle path. If either is missing, the result is an
            // empty list.
            HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
            if (harmonyFacet != null) {
                JpsHarmonyModuleProperties facetProperties = harmonyFacet.getFacetProperties();
                HarmonyModuleModel harmonyModuleModel = HarmonyModuleModel.get(module);
                if (harmonyModuleModel == null) {
                    return Collections.emptyList();
                }
                String gradlePath = harmonyModuleModel.getGradlePath();
                List<String> entryOrFeatureTask = new ArrayList<>();
                entryOrFeatureTask.add(gradlePath + ":" + facetProperties.getAssembleTaskName());
                return entryOrFeatureTask;
            }
        }
        return Collections.emptyList();
    }

    /**
     * get HAR Module Task
     *
     * @param module Module
     * @return List<String>
     */
    public static List<String> getHarTask(Module module) {
        if (isHar(module)) {
            HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
            if (harmonyFacet != null) {
                JpsHarmonyModuleProperties facetProperties = harmonyFacet.getFacetProperties();
                String buildVariant = facetProperties.getSelectedBuildVariant();
                // Only the first letter of the selected variant is upper-cased. For example,
                // "debug" becomes "Debug", and with Gradle path ":lib" the task is
                // ":lib:packageDebugHar".
                String buildVariantName = buildVariant.substring(0, 1).toUpperCase(Locale.ENGLISH)
                    + buildVariant.substring(1);
                List<String> harTask = new ArrayList<>();
                HarmonyModuleModel harmonyModuleModel = HarmonyModuleModel.get(module);
                if (harmonyModuleModel == null) {
                    return Collections.emptyList();
                }
                String gradlePath = harmonyModuleModel.getGradlePath();
                harTask.add(gradlePath + ":package" + buildVariantName + "Har");
                return harTask;
            }
        }
        return Collections.emptyList();
    }

    /**
     * get Java Library Module Task
     *
     * @param module Module
     * @return List<String>
     */
    public static List<String> getJavaLibTask(Module module) {
        if (isJavaLib(module)) {
            List<String> javaLibTask = new ArrayList<>();
            // Uses the module name rather than a Gradle path, so module "lib" yields
            // ":lib:assemble" and ":lib:testClasses", both rooted at the top-level project.
            javaLibTask.add(":" + module.getName() + ":assemble");
            javaLibTask.add(":" + module.getName() + ":testClasses");
            return javaLibTask;
        }
        return Collections.emptyList();
    }

    /**
     * 判断是不是feature或entry模块
     *
     * @param module Module
     * @return boolean
     */
    public static boolean isEntryOrFeature(Module module) {
        // A module with no HarmonyFacet is never entry or feature. A null module type compares as
        // false here.
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        if (harmonyFacet == null) {
            return false;
        }
        JpsHarmonyModuleProperties facetProperties = harmonyFacet.getFacetProperties();
        String moduleType = facetProperties.getModuleType();
        return ENTRY_MODULE.equals(moduleType) || FEATURE_MODULE.equals(moduleType);
    }

    /**
     * 判断是不是HAR模块
     *
     * @param module Module
     * @return boolean
     */
    public static boolean isHar(Module module) {
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        if (harmonyFacet == null) {
            return false;
        }
        JpsHarmonyModuleProperties facetProperties = harmonyFacet.getFacetProperties();
        String moduleType = facetProperties.getModuleType();
        return HAR_MODULE.equals(moduleType);
    }

    /**
     * 判断是不是java模块
     *
     * @param module Module
     * @return boolean
     */
    public static boolean isJavaLib(Module module) {
        // The module's path is looked up in ModuleModelManager. Only a HosModuleModel that reports
        // itself as a Java library counts, and any other model type or an unresolved path gives
        // false.
        String modulePath = ModuleUtil.getModulePath(module);
        if (modulePath == null) {
            return false;
        }
        ModuleModel targetModuleModel = ModuleModelManager.getInstance().getTargetModuleModel(modulePath);
        if (targetModuleModel instanceof HosModuleModel) {
            return ((HosModuleModel) targetModuleModel).isJavaLibrary();
        }
        return false;
    }

    /**
     * show ToolWindow
     *
     * @param project project
     * @param toolWindowId toolWindowId
     * @param icon icon
     * @param anchor anchor
     */
    public static void showToolWindow(@NotNull Project project, String toolWindowId, Icon icon,
        ToolWindowAnchor anchor) {
        // If the window is not registered yet, it is registered as closable with the given icon
        // and anchor, so the show call that follows always has a window to act on.
        ToolWindow toolWindow = ToolWindowManager.getInstance(project).getToolWindow(toolWindowId);
        if (toolWindow == null) {
            toolWindow = ToolWindowManager.getInstance(project).registerToolWindow(
                RegisterToolWindowTask.closable(toolWindowId, icon, anchor));
        }
        toolWindow.show(null);
    }

    /**
     * showBuildToolWindow
     *
     * @param project Project
     */
    public static void showBuildToolWindow(@NotNull Project project) {
        // Opens the bottom "Build" tool window, registering it with the standard build icon if it
        // does not exist yet.
        showToolWindow(project, "Build", AllIcons.Toolwindows.ToolWindowBuild, ToolWindowAnchor.BOTTOM);
    }

    /**
     * execute tasks
     *
     * @param project project
     * @param tasks tasks
     */
    public static void executeTasks(Project project, List<String> tasks) {
        // Steps run in this order: trace, read the variant map, show the Build window, then invoke
        // Gradle. The task list is passed as given, even when it is empty.
        traceStart();
        Map<String, String> variantNameMap = OhosProjectModules.getInstance(project).getVariantNameMap();
        showBuildToolWindow(project);
        GradleTaskInvoker invoker = GradleTaskInvoker.getInstance(project);
        GradleTaskSettings gradleTaskSettings = new GradleTaskSettings(project, tasks,
            new HapBuildAction.TaskCallbackHap(variantNameMap));
        invoker.invoke(gradleTaskSettings);
    }
}
