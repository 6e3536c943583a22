/*
 * Registers a before-run build step for Harmony and super-app run configurations. createTask
 * attaches an enabled task only to those two configuration types. executeTask returns success
 * without building when the selected device is a lite device, and otherwise runs doExecuteTask.
 * doExecuteTask asks GradleModuleTasksProvider for the assemble tasks and runs them through
 * DefaultGradleBuilder in ASSEMBLE mode with a debug flag. When the configuration is
 * Android-based, it then stores the post-build model on it.
 */
package com.huawei.deveco.debugger.hos.gradle;

import com.android.tools.idea.gradle.run.BeforeRunBuilder;
import com.android.tools.idea.gradle.run.DefaultGradleBuilder;
import com.android.tools.idea.gradle.run.GradleTaskRunner;
import com.android.tools.idea.gradle.run.OutputBuildAction;
import com.android.tools.idea.gradle.run.OutputBuildActionUtil;
import com.android.tools.idea.gradle.run.PostBuildModel;
import com.android.tools.idea.gradle.util.BuildMode;
import com.android.tools.idea.run.AndroidRunConfigurationBase;
import com.google.common.collect.Lists;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceItem;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonyRunConfiguration;
import com.huawei.deveco.debugger.hos.run.configuration.HarmonySuperAppConfiguration;
import com.huawei.deveco.debugger.ohos.build.BuildTaskProvider;
import com.huawei.deveco.debugger.ohos.build.OpenHarmonyBuildTask;
import com.huawei.deveco.debugger.ohos.util.ResourceLoader;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.util.Key;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Harmony 构建提供器
 */
public class HarmonyBuildTaskProvider extends BeforeRunTaskProvider<OpenHarmonyBuildTask> implements BuildTaskProvider {
    /**
     * 主键
     */
    public static final Key<OpenHarmonyBuildTask> OBJECT_KEY = Key.create("Build.Gradle.BeforeRunTask");

    /**
     * 任务名称
     */
    public static final String TASK_NAME = "HarmonyOS-Build Make";

    /**
     * 日志记录器
     */
    private static final Logger LOG = Logger.getInstance(HarmonyBuildTaskProvider.class);

    /**
     * 获取任务ID
     *
     * @return 任务ID
     */
    @Override
    public Key<OpenHarmonyBuildTask> getId() {
        // getKey returns the same key, so both identify this provider's tasks.
        return OBJECT_KEY;
    }

    /**
     * 获取任务名称
     *
     * @return String
     */
    @Override
    public String getName() {
        return TASK_NAME;
    }

    /**
     * 获取图标
     *
     * @return icon
     */
    @Nullable
    @Override
    public Icon getIcon() {
        return ResourceLoader.ARK_ICON_16;
    }

    /**
     * 获取任务图标
     *
     * @param task 构建任务
     * @return icon
     */
    @Nullable
    @Override
    public Icon getTaskIcon(OpenHarmonyBuildTask task) {
        return ResourceLoader.ARK_ICON_16;
    }

    /**
     * 是否可配置
     *
     * @return true=可配置，false=不可配置
     */
    @Override
    public boolean isConfigurable() {
        // Returning false means the task has no settings of its own to edit.
        return false;
    }

    /**
     * 判断指定的任务是否可执行
     *
     * @param runConfiguration 运行配置
     * @param task             构建任务
     * @return true=可执行，false=不可执行
     */
    @Override
    public boolean canExecuteTask(@NotNull RunConfiguration runConfiguration,
        @NotNull OpenHarmonyBuildTask task) {
        // No extra checks are added, so the framework's default rule decides.
        return super.canExecuteTask(runConfiguration, task);
    }

    /**
     * 创建指定运行配置的任务
     *
     * @param runConfiguration 运行配置
     * @return OpenHarmonyBuildTask
     */
    @Nullable
    @Override
    public OpenHarmonyBuildTask createTask(
        @NotNull RunConfiguration runConfiguration) {
        // Any other configuration type gets null, so no build step is created for it.
        if (runConfiguration instanceof HarmonyRunConfiguration
            || runConfiguration instanceof HarmonySuperAppConfiguration) {
            OpenHarmonyBuildTask buildTask = new OpenHarmonyBuildTask(runConfiguration);
            // The task starts enabled, so a new configuration builds before each launch.
            buildTask.setEnabled(true);
            return buildTask;
        }
        return null;
    }

    /**
     * 执行指定的任务，轻量设备跳过构建
     *
     * @param dataContext   数据上下文
     * @param runConfiguration 运行配置
     * @param environment   执行环境
     * @param buildTask        构建任务
     * @return true=执行成功，false=执行失败
     */
    @Override
    public boolean executeTask(@NotNull DataContext dataContext,
        @NotNull RunConfiguration runConfiguration,
        @NotNull ExecutionEnvironment environment,
        @NotNull OpenHarmonyBuildTask buildTask) {
        if (runConfiguration instanceof HarmonyRunConfiguration) {
            HarmonyDeviceItem harmonyDeviceItem
                = ((HarmonyRunConfiguration) runConfiguration).getHarmonyDeviceItem();
            // A lite device counts as a success without any Gradle run, and the launch goes on
            // with whatever was built before. A missing device item does not skip the build.
            if (harmonyDeviceItem != null && harmonyDeviceItem.getHarmonyDevice().isLiteDevice()) {
                return true;
            }
        }
        return doExecuteTask(dataContext, runConfiguration, environment, buildTask);
    }

    /**
     * 执行Gradle构建
     *
     * @param context          数据上下文
     * @param runConfiguration 运行配置
     * @param environment      执行环境
     * @param buildTask        构建任务
     * @return true=执行成功，false=执行失败
     */
    private boolean doExecuteTask(@NotNull DataContext context,
        @NotNull RunConfiguration runConfiguration,
        @NotNull ExecutionEnvironment environment,
        @NotNull OpenHarmonyBuildTask buildTask) {
        boolean result = false;
        List<String> arguments = Lists.newArrayList();
        // With no modules there is nothing to build, and this check also keeps
        // GradleModuleTasksProvider from throwing on an empty array.
        Module[] modules = ModuleManager.getInstance(environment.getProject()).getModules();
        if (modules == null || modules.length == 0) {
            return false;
        }

        GradleModuleTasksProvider tasksProvider = new GradleModuleTasksProvider(modules);
        // The output build action covers every project module, not only the ones being built, so
        // the model read afterwards can describe all of them.
        GradleTaskRunner.DefaultGradleTaskRunner runner = GradleTaskRunner.newRunner(environment.getProject(),
            OutputBuildActionUtil.create(Arrays.asList(modules)));

        // Only the debug executor sets the flag, giving "-DisDebug=true"; every other executor
        // gives "-DisDebug=false".
        boolean isDebug = environment.getExecutor() instanceof DefaultDebugExecutor;
        String debugArgument = String.format(Locale.ENGLISH, "-DisDebug=%s", isDebug);
        arguments.add(debugArgument);

        BeforeRunBuilder builder
            = new DefaultGradleBuilder(tasksProvider.getTasksFor(runConfiguration), BuildMode.ASSEMBLE);
        try {
            result = builder.build(runner, arguments);
            // Only Android-based configurations receive the post-build model. Harmony
            // configurations that do not extend that base just return the build result.
            if (runConfiguration instanceof AndroidRunConfigurationBase) {
                Object model = runner.getModel();
                // If the runner produced no model, or a model of another type, the output model is
                // left unchanged and only a log line is written.
                if (model != null && model instanceof OutputBuildAction.PostBuildProjectModels) {
                    ((AndroidRunConfigurationBase) runConfiguration).setOutputModel(
                        new PostBuildModel((OutputBuildAction.PostBuildProjectModels) model));
                } else {
                    LOG.info("Couldn't get post build models.");
                }
            }
            String message = "Gradle invocation completed, success = " + result;
            LOG.info(message);
            // The builder's own success flag is returned, so a failed Gradle run is reported as a
            // failed task.
            return result;
        } catch (InvocationTargetException e) {
            // Both a launch error and an interruption are logged and reported as a failed task
            // instead of being thrown on.
            LOG.info("Unexpected error while launching Gradle before run tasks.", e);
            return false;
        } catch (InterruptedException e) {
            LOG.info("Interrupted while launching Gradle before run tasks.");
            return false;
        }
    }

    /**
     * 获取Key
     *
     * @return key
     */
    @Override
    public Key<OpenHarmonyBuildTask> getKey() {
        return OBJECT_KEY;
    }
}
