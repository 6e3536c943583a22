/*
 * Writes one log line describing a project's build setup: the project name, the HAP plugin version
 * read from the project Gradle file, and the compile SDK version of each module that has a Harmony
 * model. getInstance returns the application-level service. showHapPluginInfoInLog is static and
 * needs no instance.
 */
package com.huawei.deveco.hos.tools.idea;

import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * IDE信息
 */
public class IdeInfo {
    private static final String IDE_NAME = "DevEcoStudio";
    private static final Logger LOG = Logger.getInstance(IdeInfo.class);

    /**
     * 获取 IDE信息
     *
     * @return IdeInfo
     */
    @NotNull
    public static IdeInfo getInstance() {
        return ApplicationManager.getApplication().getService(IdeInfo.class);
    }

    /**
     * 日志输出当前IDE的HAP插件信息
     *
     * @param project 当前工程
     */
    public static void showHapPluginInfoInLog(Project project) {
        // LinkedHashMap keeps insertion order, so the log lists the project name first, then the
        // plugin version, then the modules in the order the module manager returns them.
        Map<String, String> hapPluginInfo = new LinkedHashMap<>();
        GradleFileFacade projectGradleFileFacade = BuildGradleUtil.getProjectGradleFileFacade(project);
        // When no version string is found, an empty value is logged rather than failing.
        String hapPluginVersionString = projectGradleFileFacade.getHapPluginVersionString().orElse("");
        hapPluginInfo.put("Project Name", project.getName());
        hapPluginInfo.put("Plugin Version", hapPluginVersionString);
        ModuleManager moduleManager = ModuleManager.getInstance(project);
        // A lambda cannot change a local int, so the counter is an AtomicInteger. The keys become
        // module1, module2, and so on.
        AtomicInteger index = new AtomicInteger(1);
        Arrays.stream(moduleManager.getModules()).forEach(module -> {
            HarmonyModuleModel harmonyModuleModel = HarmonyModuleModel.get(module);
            // Modules without a Harmony model are skipped and use up no number, so the numbering
            // has no gaps.
            if (harmonyModuleModel == null) {
                return;
            }
            String moduleCompileSdkVersion = String.valueOf(harmonyModuleModel.getHarmonyProject().getCompileSdkVersion());
            hapPluginInfo.put("module" + index.getAndIncrement(), moduleCompileSdkVersion);
        });
        String info = String.format(Locale.ENGLISH, "%s Hap Plugin Info:%s", IDE_NAME, hapPluginInfo.toString());
        LOG.info(info);
    }
}
