/*
 * Builds the Gradle task names that must run before HarmonyOS tests, returning them as list
 * multimaps keyed by the project root path. The constructor fixes a non-empty module array and its
 * project. getTasksFor and getTasksForCrossTest format assemble and test-assemble names from each
 * module's HarmonyFacet and selected build variant, and getEntryTasks adds entry-module tasks for
 * feature modules. getUnitTestTasks instead sends the compile-affected modules and the tested
 * modules through findTasksToExecute and findAndAddGradleBuildTasks, which prefix each task with
 * the module's Gradle project path through addTasks and createBuildTask. Tasks are gathered in
 * insertion-ordered, duplicate-free sets before being copied into the returned multimaps.
 */
package com.huawei.deveco.hos.testframework.build;

import com.android.tools.idea.Projects;
import com.android.tools.idea.gradle.project.facet.gradle.GradleFacet;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.android.tools.idea.gradle.util.BuildMode;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.hos.harmony.project.gradle.model.IdeHarmonyArtifact;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.testframework.enumeration.HarmonyTestType;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradleModuleTasksProvider {
    private static final Logger LOG = Logger.getInstance(GradleModuleTasksProvider.class);
    @NotNull
    private final Project myProject;
    @NotNull
    private final Module[] myModules;

    /**
     * Rejects a null or empty array before reading the project from its first element, so every
     * other method can rely on both fields being set. The array is stored as given.
     */
    GradleModuleTasksProvider(Module[] modules) {
        this.myModules = modules;
        if (myModules == null || myModules.length == 0) {
            throw new IllegalArgumentException(HarmonyLogBundle.message("no.modules.provide"));
        }
        this.myProject = modules[0].getProject();
    }

    /**
     * Builds a compile scope over the given modules with both inclusion flags set, so the returned
     * affected modules can reach beyond the listed ones.
     */
    private static Module[] getAffectedModules(@NotNull Project project, @NotNull Module[] modules) {
        CompilerManager compilerManager = CompilerManager.getInstance(project);
        CompileScope scope = compilerManager.createModulesCompileScope(modules, true, true);
        return scope.getAffectedModules();
    }

    /**
     * Returns an empty multimap for a null module or one without a HarmonyFacet. Otherwise every
     * task goes under the single project-root key.
     */
    public ListMultimap<Path, String> getTasksFor(Module module) {
        LinkedHashMultimap<Path, String> tasks = LinkedHashMultimap.create();
        if (module == null) {
            return ArrayListMultimap.create(tasks);
        }
        Path keyPath = Paths.get(HosTestUtils.getProjectRootPath(myProject));
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        if (harmonyFacet == null) {
            return ArrayListMultimap.create(tasks);
        }
        // A "har" module gets only its test-assemble task. Other module types get entry-module
        // tasks, then their own assemble and test-assemble tasks.
        if (harmonyFacet.getFacetProperties().getModuleType().equals("har")) {
            String buildVariant = harmonyFacet.getFacetProperties().getSelectedBuildVariant();
            // Capitalizes the first letter so it fits into a task name, for example "debug"
            // becomes "Debug". This needs a non-empty variant name.
            String variant = buildVariant.substring(0, 1).toUpperCase(Locale.ENGLISH) + buildVariant.substring(1);
            String moduleName = harmonyFacet.getHarmonyModuleModel().getModuleName();
            String assembleDebugHarmonyOSTestTask = String.format(Locale.ENGLISH, HarmonyLogBundle.message("assemble.ohosTest"),
                    moduleName, variant);
            // A LinkedHashSet keeps the order in which tasks are added and drops repeated names.
            Set<String> moduleTasks = new LinkedHashSet<>();
            moduleTasks.add(assembleDebugHarmonyOSTestTask);
            tasks.putAll(keyPath, moduleTasks);
        } else {
            String buildVariant = harmonyFacet.getFacetProperties().getSelectedBuildVariant();
            String variant = buildVariant.substring(0, 1).toUpperCase(Locale.ENGLISH) + buildVariant.substring(1);
            Set<String> moduleTasks = new LinkedHashSet<>();
            // Entry-module tasks are added first, so they come before this module's own tasks in
            // the result.
            getEntryTasks(harmonyFacet, module, variant, moduleTasks);
            // If the module model is missing, the user is told the test run failed, and the task
            // names are still formatted with an empty module name.
            String moduleName = "";
            if (harmonyFacet != null && harmonyFacet.getHarmonyModuleModel() != null) {
                moduleName = harmonyFacet.getHarmonyModuleModel().getModuleName();
            } else {
                DebuggerUtil.notifyError(HarmonyHintBundle.message("hos.test.run.failed"), myProject);
            }
            String assembleDebugTask = String.format(Locale.ENGLISH, HarmonyLogBundle.message("assemble"),
                    moduleName, variant);
            String assembleDebugTestTask = String.format(Locale.ENGLISH, HarmonyLogBundle.message("assemble.ohosTest"),
                    moduleName, variant);
            moduleTasks.add(assembleDebugTask);
            moduleTasks.add(assembleDebugTestTask);
            tasks.putAll(keyPath, moduleTasks);
        }
        return ArrayListMultimap.create(tasks);
    }

    /**
     * Collects tasks for every module of the configuration's device futures. The key is the
     * project base directory path, not the root path used by getTasksFor.
     */
    public ListMultimap<Path, String> getTasksForCrossTest(HarmonyTestRunConfiguration configuration) {
        LinkedHashMultimap<Path, String> tasks = LinkedHashMultimap.create();
        if (configuration == null || configuration.getMyDeviceFutures() == null) {
            return ArrayListMultimap.create(tasks);
        }
        List<Module> modules = configuration.getMyDeviceFutures().getModules();
        String task = null;
        for (Module module : modules) {
            HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
            // The first module without a HarmonyFacet ends the loop and returns only the tasks of
            // the modules before it.
            if (harmonyFacet == null) {
                return ArrayListMultimap.create(tasks);
            }
            String buildVariant = harmonyFacet.getFacetProperties().getSelectedBuildVariant();
            String variant = buildVariant.substring(0, 1).toUpperCase(Locale.ENGLISH) + buildVariant.substring(1);
            Set<String> moduleTasks = new LinkedHashSet<>();
            getEntryTasks(harmonyFacet, module, variant, moduleTasks);
            String moduleName = harmonyFacet.getHarmonyModuleModel().getModuleName();
            String assembleDebugTask = String.format(Locale.ENGLISH, HarmonyLogBundle.message("assemble"),
                    moduleName, variant);
            String assembleDebugTestTask = String.format(Locale.ENGLISH, HarmonyLogBundle.message("assemble.ohosTest"),
                    moduleName, variant);
            moduleTasks.add(assembleDebugTask);
            moduleTasks.add(assembleDebugTestTask);
            File projectPath = Projects.getBaseDirPath(myProject);
            String rootProjectPath = projectPath.getPath();
            Path keyPath = Paths.get(rootProjectPath);
            // All modules share one key, and LinkedHashMultimap keeps one copy of a repeated key
            // and value pair. An entry module shared by two feature modules is therefore assembled
            // once.
            tasks.putAll(keyPath, moduleTasks);
        }
        return ArrayListMultimap.create(tasks);
    }

    // For feature modules, also assemble the entry modules that depend on them
    private void getEntryTasks(HarmonyFacet harmonyFacet, Module module, String variant, Set<String> moduleTasks) {
        // Only "feature" modules get extra tasks. getModulesByFeature returns an Optional, and an
        // absent list adds nothing.
        if (harmonyFacet.getFacetProperties().getModuleType().equals("feature")) {
            List<Module> entryModels = HosTestUtils.getModulesByFeature(module).orElse(null);
            if (entryModels == null) {
                return;
            }
            for (Module entryModel : entryModels) {
                HarmonyFacet entryFacet = HarmonyFacet.getInstance(entryModel);
                // Entry modules without a HarmonyFacet are skipped. Each remaining one gets only
                // its assemble task, in the same variant as the feature module.
                if (entryFacet == null) {
                    continue;
                }
                String entryName = entryFacet.getHarmonyModuleModel().getModuleName();
                String entryDebugTask = String.format(Locale.ENGLISH, HarmonyLogBundle.message("assemble"),
                        entryName, variant);
                moduleTasks.add(entryDebugTask);
            }
        }
    }

    /**
     * First collects the plain build tasks of all compile-affected modules. Then it appends only
     * the unit-test tasks of the tested modules whose names are not already present. For example,
     * a tested module's generate-resources task is usually already in the first set, so only its
     * test-compile task is added after it.
     */
    public ListMultimap<Path, String> getUnitTestTasks(@NotNull BuildMode buildMode) {
        Module[] affectedModules = getAffectedModules(myProject, myModules);
        ListMultimap<Path, String> allTasks = findTasksToExecute(affectedModules, buildMode, HarmonyTestType.NONE);
        ListMultimap<Path, String> testedModulesTasks = findTasksToExecute(myModules, buildMode, HarmonyTestType.UNIT_TESTS);
        for (Map.Entry<Path, String> task : testedModulesTasks.entries()) {
            // Matching is on the task string alone, across all keys, not on the key and value
            // pair.
            if (!allTasks.values().contains(task.getValue())) {
                allTasks.put(task.getKey(), task.getValue());
            }
        }
        return allTasks;
    }

    /**
     * Gathers one task set per module and merges the sets under the project-root key. Every module
     * in the array is visited, including those that produce no tasks.
     */
    private ListMultimap<Path, String> findTasksToExecute(Module[] modules, @NotNull BuildMode buildMode, @NotNull HarmonyTestType testType) {
        LinkedHashMultimap<Path, String> tasks = LinkedHashMultimap.create();
        if (modules != null) {
            for (Module module : modules) {
                Set<String> moduleTasks = new LinkedHashSet<>();
                findAndAddGradleBuildTasks(module, buildMode, moduleTasks, testType);
                Path keyPath = Paths.get(HosTestUtils.getProjectRootPath(myProject));
                // Merge with tasks already collected under the project root key
                moduleTasks.addAll(tasks.get(keyPath));
                // Removing the key and putting the merged set back replaces its values, so the
                // latest module's new tasks come first. With module A giving a1 and then B giving
                // b1, the key holds b1, a1.
                tasks.removeAll(keyPath);
                tasks.putAll(keyPath, moduleTasks);
            }
        }
        // An empty result is only logged with the project name and build mode, and an empty
        // multimap is still returned.
        if (tasks.isEmpty()) {
            String format = HarmonyLogBundle.message("cannot.find.gradle.task");
            LOG.info(String.format(Locale.ENGLISH, format, modules[0].getProject().getName(), buildMode.name()));
        }
        return ArrayListMultimap.create(tasks);
    }

    /**
     * Requires a GradleFacet with a non-empty Gradle project path, because every task name is
     * prefixed with that path.
     */
    private void findAndAddGradleBuildTasks(@NotNull Module module, @NotNull BuildMode buildMode,
                                            @NotNull Set<String> tasks, @NotNull HarmonyTestType testType) {
        GradleFacet gradleFacet = GradleFacet.getInstance(module);
        if (gradleFacet == null) {
            return;
        }
        String gradlePath = gradleFacet.getConfiguration().GRADLE_PROJECT_PATH;
        if (StringUtil.isEmpty(gradlePath)) {
            String msg = String.format(Locale.ENGLISH, HarmonyLogBundle.message("module.not.gradle.path"),
                    module.getName());
            LOG.info(msg);
            return;
        }
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        // Harmony modules without a module model add nothing. Modules with no HarmonyFacet fall
        // through to the Java facet branch.
        if (harmonyFacet != null) {
            HarmonyModuleModel moduleModel = harmonyFacet.getHarmonyModuleModel();
            if (moduleModel != null) {
                String buildVariant = harmonyFacet.getFacetProperties().getSelectedBuildVariant();
                String variant = buildVariant.substring(0, 1).toUpperCase(Locale.ENGLISH) + buildVariant.substring(1);
                // The test-compile task is added only for UNIT_TESTS, so the NONE pass in
                // getUnitTestTasks leaves it out.
                if (testType == HarmonyTestType.UNIT_TESTS) {
                    String testJavacTask = String.format(Locale.ENGLISH, HarmonyLogBundle.message("compile.test.java"),
                            variant);
                    addTasks(tasks, gradlePath, testJavacTask);
                }
                // The generate-resources task name comes from the main artifacts of the selected
                // variant. addTasks ignores it if it is empty.
                IdeHarmonyArtifact testArtifact = moduleModel.getSelectedVariant().getMainHarmonyArtifacts();
                addTasks(tasks, gradlePath, testArtifact.getGenerateResourcesTaskName());
                // "har" modules skip the Java resource merge task.
                if (!harmonyFacet.getFacetProperties().getModuleType().equals("har")) {
                    String javaResourceTask = String.format(Locale.ENGLISH, HarmonyLogBundle.message("merge.java.resource"),
                            variant);
                    addTasks(tasks, gradlePath, javaResourceTask);
                }
            }
        } else {
            JavaFacet javaFacet = JavaFacet.getInstance(module);
            // Non-buildable Java modules contribute nothing. Otherwise the task that matches the
            // build mode is added, plus "testClasses" for unit tests.
            if (javaFacet == null || !javaFacet.getConfiguration().BUILDABLE) {
                return;
            }
            String gradleTaskName = javaFacet.getGradleTaskName(buildMode);
            addTasks(tasks, gradlePath, gradleTaskName);
            if (testType == HarmonyTestType.UNIT_TESTS) {
                addTasks(tasks, gradlePath, "testClasses");
            }
        }
    }

    /**
     * Joins the path and task with a single colon. ":entry" and "assembleDebug" give
     * ":entry:assembleDebug", while the root path ":" and "build" give ":build" rather than
     * "::build".
     */
    private String createBuildTask(@NotNull String gradleProjectPath, @NotNull String taskName) {
        if (gradleProjectPath.endsWith(":")) {
            return gradleProjectPath + taskName;
        }
        return gradleProjectPath + ":" + taskName;
    }

    /**
     * Null or empty task names are silently dropped, so callers can pass names that some modules
     * do not define.
     */
    private void addTasks(@NotNull Set<String> tasks, @NotNull String gradlePath, @Nullable String gradleTaskName) {
        if (StringUtil.isNotEmpty(gradleTaskName)) {
            String buildTask = createBuildTask(gradlePath, gradleTaskName);
            tasks.add(buildTask);
        }
    }
}
