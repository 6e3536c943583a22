/*
 * Decides which modules a run configuration must build and turns them into Gradle assemble task
 * paths. getBuildModules picks the modules from the configuration type and its multi-HAP flag.
 * getTasksFor then reads each module's Harmony and Gradle facets and combines the Gradle project
 * path with the module's assemble task name. All tasks are grouped under the project base
 * directory, which is the build root handed to the Gradle builder.
 */
package com.huawei.deveco.debugger.hos.gradle;

import com.android.tools.idea.Projects;
import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonySuperAppConfiguration;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 从Haromy配置中部署时需要构建的模块
 */
public class GradleModuleTasksProvider {
    /**
     * 日志对象
     */
    private static final Logger LOG = Logger.getInstance(GradleModuleTasksProvider.class);

    /**
     * Project对象
     */
    @NotNull
    private final Project myProject;

    /**
     * Task模块
     */
    @NotNull
    private final Module[] myModules;

    /**
     * 构造方法
     *
     * @param modules modules of the project, must not be empty
     */
    GradleModuleTasksProvider(Module[] modules) {
        // The array must hold at least one module, because the project is taken from its first
        // element.
        myModules = modules;

        if (myModules.length == 0) {
            throw new IllegalArgumentException("No module provided");
        }

        myProject = myModules[0].getProject();
    }

    /**
     * 根据运行配置获取需要构建的模块：
     * 多HAP部署或超级终端配置时为项目中所有符合条件的模块，否则为运行配置中选择的模块。
     *
     * @param runConfiguration to be executed from current task provider
     * @return modules to build
     */
    private List<Module> getBuildModules(RunConfiguration runConfiguration) {
        List<Module> buildModulesList = new ArrayList<>();
        if (runConfiguration instanceof HarmonyRunConfiguration) {
            // Multi-HAP deployment builds every module that ProjectUtils accepts, in the order
            // that call returns them.
            if (((HarmonyRunConfiguration) runConfiguration).getIsDeployMultiHap()) {
                List<Module> acceptedModules = ProjectUtils.getAcceptedModules(myProject);
                buildModulesList.addAll(acceptedModules);
            } else {
                Module module = ((HarmonyRunConfiguration) runConfiguration)
                    .getConfigurationModule()
                    .getModule();
                buildModulesList.add(module);
            }
        } else if (runConfiguration instanceof HarmonySuperAppConfiguration) {
            List<Module> acceptedModules = ProjectUtils.getAcceptedModules(myProject);
            buildModulesList.addAll(acceptedModules);
        } else {
            // Any other configuration type leaves the list empty, so getTasksFor returns an empty
            // multimap.
            LOG.warn("confuguration is not an instance of harmony or harmonySuper.");
        }
        return buildModulesList;
    }

    /**
     * Gets the gradle tasks to perform for the modules to build
     *
     * @param runConfiguration to be run from the current task provider
     * @return targets or an empty multimap (never {@code null})
     */
    public ListMultimap<Path, String> getTasksFor(RunConfiguration runConfiguration) {
        // LinkedHashMultimap keeps insertion order and drops a repeated path and task pair, so a
        // module listed twice gives one task. The result is copied into an ArrayListMultimap on
        // return.
        LinkedHashMultimap<Path, String> result = LinkedHashMultimap.create();

        List<Module> buildModulesList = getBuildModules(runConfiguration);
        if (buildModulesList.size() > 0) {
            // Every task is keyed by this single base directory, so the result has at most one
            // key.
            File projectPath = Projects.getBaseDirPath(myProject);
            String buildPath = projectPath.getPath();
            Path buildFilePath = Paths.get(buildPath);

            for (Module buildModule : buildModulesList) {
                HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(buildModule);
                // A module without a HarmonyFacet stops the loop, and only the tasks gathered
                // before it are returned.
                if (harmonyFacet == null) {
                    return ArrayListMultimap.create(result);
                }

                String assembleTaskName = harmonyFacet.getFacetProperties().getAssembleTaskName();
                GradleFacet gradleFacet = GradleFacet.getInstance(buildModule);
                // A module without a GradleFacet is skipped, and the modules after it are still
                // processed.
                if (gradleFacet == null) {
                    continue;
                }

                String gradleProjectPath = gradleFacet.getConfiguration().GRADLE_PROJECT_PATH;
                // For Gradle path ":entry" and assemble task "assembleEntry" this gives
                // ":entry:assembleEntry". Locale.ENGLISH keeps the formatting the same whatever
                // the default locale is.
                String task = String.format(Locale.ENGLISH, "%s:%s", gradleProjectPath, assembleTaskName);
                result.put(buildFilePath, task);
            }
        }

        return ArrayListMultimap.create(result);
    }
}
