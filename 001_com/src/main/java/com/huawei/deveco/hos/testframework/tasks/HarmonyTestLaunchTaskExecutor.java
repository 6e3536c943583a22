/*
 * Plans the launch steps for a test run and keeps one executor per project. getInstance returns
 * the instance for a project from the static EXECUTOR_MAP, which UnitTestListener clears when that
 * project closes. getTasks reads the run configuration from launchAppInfo and returns a deploy
 * step followed by a launch step. For cross-device runs it instead returns a deploy built from a
 * parameter object, plus a launch step only when this executor is flagged as the main module.
 * setConfiguationModule and isMainModule need to be called before getTasks for the cross-device
 * path to use the right module and flag.
 */
package com.huawei.deveco.hos.testframework.tasks;

import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.google.common.collect.Lists;
import com.huawei.deveco.debugger.hos.run.tasks.HarmonyLaunchTaskExecutor;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.hos.testframework.config.HarmonyTestCrossLaunchTaskParameter;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.intellij.execution.Executor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * HarmonyTestLaunchTaskExecutor
 */
public class HarmonyTestLaunchTaskExecutor extends HarmonyLaunchTaskExecutor {
    /**
     * Shared by all instances; entries stay until UnitTestListener removes them on project close.
     */
    public static final Map<Project, HarmonyTestLaunchTaskExecutor> EXECUTOR_MAP = new ConcurrentHashMap<>();
    private static final Logger LOG = Logger.getInstance(HarmonyTestLaunchTaskExecutor.class);
    private static final int CONTAINER_API_VERSION = 9;
    /**
     * Set in getTasks only when the configuration is a HarmonyTestRunConfiguration; otherwise it
     * keeps its previous value, or null on a new executor.
     */
    private HarmonyTestRunConfiguration mRunConfiguration;
    /**
     * Set from outside through setConfiguationModule and read only when building the cross-device
     * deploy parameters.
     */
    private Module currentModule;
    /**
     * Set from outside through isMainModule and consulted only on the cross-device path.
     */
    private boolean isMainModule;

    public List<LaunchTask> getTasks() {
        LOG.info(HarmonyLogBundle.message("harmony.test.task.start"));

        List<LaunchTask> launchTasks = Lists.newArrayList();
        if (launchAppInfo.getConfiguration() instanceof HarmonyTestRunConfiguration) {
            mRunConfiguration = (HarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
        }
        // Non-cross-device runs deploy with the executor's own device, status and printer, then
        // add the step chosen by buildLaunchTask. This path includes every
        // OpenHarmonyTestRunConfiguration.
        if (!isRunCrossDeviceSelected()) {
            launchTasks.add(new DeployHapTask(launchAppInfo, device, launchStatus, consolePrinter));
            launchTasks.add(buildLaunchTask());
        } else {
            HarmonyTestCrossLaunchTaskParameter harmonyTestCrossLaunchTaskParameter = getParams(mRunConfiguration);
            launchTasks.add(new DeployHapTask(harmonyTestCrossLaunchTaskParameter));
            // Cross-device runs add the deploy step on every call, but add the application launch
            // only on the executor marked as the main module.
            if (isMainModule) {
                launchTasks.add(mRunConfiguration.getApplicationLaunchTask(device, launchAppInfo, launchStatus, consolePrinter));
            }
        }
        return launchTasks;
    }

    @Override
    public HarmonyTestLaunchTaskExecutor getInstance(Project project) {
        // Creates the executor on the first request for a project and returns the stored one
        // afterwards.
        if (EXECUTOR_MAP.get(project) == null) {
            EXECUTOR_MAP.put(project, new HarmonyTestLaunchTaskExecutor());
        }
        return EXECUTOR_MAP.get(project);
    }

    /**
     * Bundles the given configuration with this executor's current device, module, app info,
     * status and printer for the cross-device DeployHapTask.
     */
    private HarmonyTestCrossLaunchTaskParameter getParams(HarmonyTestRunConfiguration mRunConfiguration) {
        HarmonyTestCrossLaunchTaskParameter harmonyTestCrossLaunchTaskParameter = new HarmonyTestCrossLaunchTaskParameter();
        harmonyTestCrossLaunchTaskParameter.setMyConfiguration(mRunConfiguration);
        harmonyTestCrossLaunchTaskParameter.setDevice(device);
        harmonyTestCrossLaunchTaskParameter.setModule(currentModule);
        harmonyTestCrossLaunchTaskParameter.setLaunchAppInfo(launchAppInfo);
        harmonyTestCrossLaunchTaskParameter.setLaunchStatus(launchStatus);
        harmonyTestCrossLaunchTaskParameter.setConsolePrinter(consolePrinter);
        return harmonyTestCrossLaunchTaskParameter;
    }

    /**
     * The passed context is not used; the context is built from mRunConfiguration's module, so
     * mRunConfiguration has to be set by getTasks before this is called.
     */
    protected AndroidDebugger getCurrentDebugger(AndroidDebuggerContext androidDebuggerContext) {
        AndroidDebuggerContext debuggerContext = mRunConfiguration.getHarmonyDebuggerContext(mRunConfiguration.getConfigurationModule().getModule());
        return debuggerContext.getAndroidDebugger();
    }

    protected ConsoleProvider getConsoleProvider() {
        return new ConsoleProvider() {
            @Override
            public ConsoleView createAndAttach(@NotNull Disposable parent, @NotNull ProcessHandler handler, @NotNull Executor executor) {
                // Console creation is delegated to HosTestUtils with the current run
                // configuration, and registering the console with parent ties its disposal to the
                // parent's.
                final ConsoleView consoleView = HosTestUtils.createAndAttach(handler, executor, launchAppInfo.getConfiguration());
                assert consoleView != null;
                Disposer.register(parent, consoleView);
                return consoleView;
            }
        };
    }

    public void setConfiguationModule(Module module) {
        currentModule = module;
    }

    public void isMainModule(boolean isMainModule) {
        this.isMainModule = isMainModule;
    }

    public boolean canRun(Project project, LaunchAppInfo launchAppInfo) {
        DeviceItem deviceItem = launchAppInfo.getDeviceItem();
        // Only test launches qualify, and only when the chosen device item is not flagged as an
        // OHOS device.
        return !deviceItem.isOhosDevice() && isTest(project);
    }

    public boolean isTest(Project project) {
        return LaunchAppInfo.getLaunchAppInfo(project).isTest();
    }

    public boolean isRunCrossDeviceSelected() {
        // OpenHarmony configurations are checked first and never count as cross-device. A
        // HarmonyTestRunConfiguration uses its own flag, and any other configuration gives false.
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            return false;
        }
        if (launchAppInfo.getConfiguration() instanceof HarmonyTestRunConfiguration) {
            HarmonyTestRunConfiguration hoTestRunCig = (HarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
            return hoTestRunCig.getRunCrossDeviceSelected();
        }
        return false;
    }

    /**
     * Picks the launch step by configuration type: OpenHarmony configurations get an
     * OhConvertHosTestLaunchTask, Harmony configurations supply their own step, and any other type
     * yields null.
     */
    private LaunchTask buildLaunchTask() {
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            return new OhConvertHosTestLaunchTask(device, consolePrinter, launchStatus, launchAppInfo);
        }
        if (launchAppInfo.getConfiguration() instanceof HarmonyTestRunConfiguration) {
            HarmonyTestRunConfiguration hoTestRunCig = (HarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
            return hoTestRunCig.getApplicationLaunchTask(device, launchAppInfo, launchStatus, consolePrinter);
        }
        return null;
    }
}
