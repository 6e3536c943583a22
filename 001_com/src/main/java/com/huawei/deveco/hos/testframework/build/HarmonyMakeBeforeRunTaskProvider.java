/*
 * Adds a configurable before-run step that runs a Gradle build for Harmony test and JUnit run
 * configurations before they launch. createTask attaches an enabled task only to
 * HarmonyTestRunConfiguration or JUnitConfiguration instances. executeTask wraps doExecuteTask in
 * RunStats before-run timing. doExecuteTask resolves the modules, adds a debug-flag argument, gets
 * a DefaultGradleBuilder from createBuilder and runs it through a GradleTaskRunner, then passes
 * the runner's model to Android run configurations. The build's success flag becomes the task
 * result, and an invocation failure or interruption yields false.
 */
package com.huawei.deveco.hos.testframework.build;

import com.android.tools.idea.gradle.project.GradleProjectInfo;
import com.android.tools.idea.gradle.run.BeforeRunBuilder;
import com.android.tools.idea.gradle.run.DefaultGradleBuilder;
import com.android.tools.idea.gradle.run.GradleTaskRunner;
import com.android.tools.idea.gradle.run.OutputBuildAction;
import com.android.tools.idea.gradle.run.PostBuildModel;
import com.android.tools.idea.gradle.util.BuildMode;
import com.android.tools.idea.run.AndroidRunConfigurationBase;
import com.android.tools.idea.stats.RunStats;
import com.google.common.collect.Lists;
import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.run.junit.HarmonyJUnitConfiguration;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;
import com.huawei.deveco.ohos.testframework.build.BuildTestTaskProvider;
import com.huawei.deveco.ohos.testframework.build.OpenHarmonyTestBuildTask;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.ModuleRunProfile;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Key;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyMakeBeforeRunTaskProvider extends BeforeRunTaskProvider<OpenHarmonyTestBuildTask>
        implements BuildTestTaskProvider {
    /**
     * The single key for this task type; both getId and getKey return it, so the two must stay the
     * same object.
     */
    public static final Key<OpenHarmonyTestBuildTask> ID =
            Key.create("HarmonyTest.Build.BeforeRunTask");

    public static final String TASK_NAME = "HarmonyTest-Build Make";

    private static final Logger LOG =
            Logger.getInstance(HarmonyMakeBeforeRunTaskProvider.class);

    /**
     * Only a JUnitConfiguration instance counts here, so a configuration matched only by the
     * "HarmonyOSJUnit" type id in createBuilder gets no task from createTask.
     */
    private static boolean isUnitTestConfiguration(@NotNull RunConfiguration runConfiguration) {
        return runConfiguration instanceof JUnitConfiguration;
    }

    /**
     * Picks the Gradle tasks and build mode from the configuration; the first matching case wins.
     */
    @NotNull
    private static BeforeRunBuilder createBuilder(@NotNull Module[] modules,
                                                  @NotNull RunConfiguration configuration) {
        // doExecuteTask returns false on an empty array before calling this, so the exception only
        // reaches callers that skip that check.
        if (modules.length == 0) {
            throw new IllegalStateException(HarmonyLogBundle.message("unable.determine.module"));
        }

        GradleModuleTasksProvider gradleTasksProvider = new GradleModuleTasksProvider(modules);

        // Unit-test configurations, by class or by type id, only compile Java through the
        // unit-test tasks. They are checked first, so a cross-device flag never applies to them.
        if (configuration instanceof JUnitConfiguration ||
                "HarmonyOSJUnit".equals(configuration.getType().getId())) {
            BuildMode buildMode = BuildMode.COMPILE_JAVA;
            return new DefaultGradleBuilder(gradleTasksProvider.getUnitTestTasks(buildMode), buildMode);
        }

        // A HarmonyTestRunConfiguration with cross-device selected assembles the tasks built from
        // that configuration rather than from a single module.
        if (configuration instanceof HarmonyTestRunConfiguration && ((HarmonyTestRunConfiguration) configuration).getRunCrossDeviceSelected()) {
            return new DefaultGradleBuilder(gradleTasksProvider.getTasksForCrossTest((HarmonyTestRunConfiguration) configuration), BuildMode.ASSEMBLE);
        }

        // Every other configuration assembles: a HarmonyTestRunConfiguration passes its own
        // module, and any other class passes null.
        Module module = configuration instanceof HarmonyTestRunConfiguration ?
                ((HarmonyTestRunConfiguration) configuration).getConfigurationModule().getModule() :
                null;

        return new DefaultGradleBuilder(gradleTasksProvider.getTasksFor(module), BuildMode.ASSEMBLE);
    }

    public Key<OpenHarmonyTestBuildTask> getId() {
        return ID;
    }

    public String getName() {
        return TASK_NAME;
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return ResourceLoader.ARK_ICON_16;
    }

    @Nullable
    @Override
    public Icon getTaskIcon(OpenHarmonyTestBuildTask task) {
        return ResourceLoader.ARK_ICON_16;
    }

    /**
     * Returning true lets the user enable or disable this step in the run configuration editor.
     */
    @Override
    public boolean isConfigurable() {
        return true;
    }

    public boolean canExecuteTask(@NotNull RunConfiguration configuration, @NotNull OpenHarmonyTestBuildTask task) {
        return super.canExecuteTask(configuration, task);
    }

    /**
     * endBeforeRunTasks sits in finally, so the timing is closed even if doExecuteTask throws, for
     * example the IllegalStateException from createBuilder.
     */
    public boolean executeTask(@NotNull DataContext dataContext,
                               @NotNull RunConfiguration runConfiguration,
                               @NotNull ExecutionEnvironment executionEnvironment,
                               @NotNull OpenHarmonyTestBuildTask harmonyBuildTask) {
        RunStats stats = RunStats.from(executionEnvironment);

        try {
            stats.beginBeforeRunTasks();
            return doExecuteTask(dataContext, runConfiguration, executionEnvironment);
        } finally {
            stats.endBeforeRunTasks();
        }
    }

    /**
     * Other configuration types get null, so no build step is attached to them. A created task
     * starts enabled.
     */
    @Nullable
    public OpenHarmonyTestBuildTask createTask(@NotNull RunConfiguration runConfiguration) {
        if (!(runConfiguration instanceof HarmonyTestRunConfiguration)
                && !isUnitTestConfiguration(runConfiguration)) {
            return null;
        }

        OpenHarmonyTestBuildTask harmonyBuildTask = new OpenHarmonyTestBuildTask(runConfiguration);
        harmonyBuildTask.setEnabled(true);
        return harmonyBuildTask;
    }

    /**
     * ModuleRunProfile configurations supply their own modules, and HarmonyJUnitConfiguration uses
     * its modules-to-compile list instead. Any other configuration falls back to the modules that
     * Gradle derives from the current selection in the data context.
     */
    private Module[] getModules(@Nullable DataContext context, @NotNull RunConfiguration configuration) {
        if (configuration instanceof ModuleRunProfile) {

            if (configuration instanceof HarmonyJUnitConfiguration) {
                return ((HarmonyJUnitConfiguration) configuration).getModulesToCompile();
            }

            return ((ModuleRunProfile) configuration).getModules();
        }
        GradleProjectInfo myGradleProjectInfo = GradleProjectInfo.getInstance(configuration.getProject());
        return myGradleProjectInfo.getModulesToBuildFromSelection(context);
    }

    private boolean doExecuteTask(
            DataContext dataContext,
            RunConfiguration configuration,
            ExecutionEnvironment env) {

        if (configuration == null) {
            return false;
        }

        List<String> cmdLineArgs = Lists.newArrayList();
        Module[] modules = getModules(dataContext, configuration);
        // With no modules there is nothing to build, so the step fails without running Gradle.
        if (modules == null || modules.length == 0) {
            return false;
        }

        // The only extra Gradle argument is the message pattern filled with whether the launch
        // uses the debug executor; a Debug launch formats true and a Run launch formats false.
        cmdLineArgs.add(String.format(Locale.ENGLISH, HarmonyLogBundle.message("dis.debug"), env.getExecutor() instanceof DefaultDebugExecutor));

        BeforeRunBuilder builder = createBuilder(modules, configuration);
        GradleTaskRunner.DefaultGradleTaskRunner runner = GradleTaskRunner.newRunner(env.getProject(), null);
        try {
            boolean isSuccess = builder.build(runner, cmdLineArgs);

            // The output model is set only when the runner returned post-build project models and
            // the configuration is an AndroidRunConfigurationBase. Otherwise this is only logged,
            // and the build result is still returned.
            Object model = runner.getModel();
            if ((model instanceof OutputBuildAction.PostBuildProjectModels) && configuration instanceof AndroidRunConfigurationBase) {
                ((AndroidRunConfigurationBase) configuration).setOutputModel(new PostBuildModel(((OutputBuildAction.PostBuildProjectModels) model)));
            } else {
                LOG.info(HarmonyLogBundle.message("could.not.build.models"));
            }

            LOG.info(String.format(Locale.ROOT, HarmonyLogBundle.message("gradle.invocation.success"), isSuccess));
            return isSuccess;
        } catch (InvocationTargetException e) {
            LOG.warn(HarmonyLogBundle.message("gradle.error.before.run"), e);
            return false;
        } catch (InterruptedException e) {
            LOG.warn(HarmonyLogBundle.message("gradle.interrupt.before.run"), e);
            return false;
        }
    }


    @Override
    public Key<OpenHarmonyTestBuildTask> getKey() {
        return ID;
    }
}
