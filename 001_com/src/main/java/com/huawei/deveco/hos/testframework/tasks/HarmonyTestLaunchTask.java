/*
 * Launch step that starts the instrumentation tests on a device after deployment. The constructor
 * copies the runner name, device, arguments, configuration, console printer and launch status out
 * of the parameter object. perform builds a HosTestRemoteRunner from those values, fills in what
 * to run through setRunnerData, adds the extra runner arguments, echoes the shell commands and
 * hands the run to a pooled thread. Results come back through HarmonyTestListener, which shares
 * this task's launch status and console printer.
 */
package com.huawei.deveco.hos.testframework.tasks;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.android.tools.idea.stats.UsageTrackerTestRunListener;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.hos.testframework.entity.HosTestRemoteRunnerParams;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestLaunchTaskParameter;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.run.testrunner.HarmonyTestListener;
import com.huawei.deveco.hos.testframework.run.testrunner.HosTestRemoteRunner;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.intellij.openapi.application.ApplicationManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * ohos test launch task
 */
public class HarmonyTestLaunchTask implements LaunchTask {
    /**
     * Identifier returned by getId; OhConvertHosTestLaunchTask returns the same value.
     */
    private static final String ID = "INSTRUMENTATION_RUNNER";
    @NotNull
    private final Map<String, String> myInstrumentationTestRunnerArguments;
    @NotNull
    private final String myTestApplicationId;
    private final String myInstrumentationTestRunner;
    private final IDevice device;
    private final HarmonyTestRunConfiguration mRunConfiguration;
    private final ProcessHandlerConsolePrinter consolePrinter;
    private final ProcessHandlerLaunchStatus launchStatus;
    private final boolean isDebug;
    private final LaunchAppInfo launchAppInfo;


    /**
     * constructor for {@link HarmonyTestLaunchTask}.
     *
     * @param params the launch task parameters
     */

    public HarmonyTestLaunchTask(HarmonyTestLaunchTaskParameter params) {
        myInstrumentationTestRunner = params.getRunner();
        device = params.getDevice();
        myInstrumentationTestRunnerArguments = params.getArguments();
        mRunConfiguration = params.getConfiguration();
        consolePrinter = params.getConsolePrinter();
        launchStatus = params.getLaunchStatus();
        // The debug flag and bundle name are read once here; the bundle name becomes the package
        // name the runner is built with.
        isDebug = params.getLaunchAppInfo().isDebug();
        myTestApplicationId = params.getLaunchAppInfo().getBundleName();
        launchAppInfo = params.getLaunchAppInfo();
    }

    @NotNull
    @Override
    public String getDescription() {
        return HarmonyPanelBundle.message("launch.instrumentation.runner.description");
    }


    @Override
    public int getDuration() {
        // Fixed duration value reported for this step; OhConvertHosTestLaunchTask reports 0
        // instead.
        return 2;
    }

    @Override
    public boolean perform() {
        // The platform line separator ensures the message ends its line on any OS.
        String lineWrap = System.getProperty("line.separator");
        consolePrinter.stdout("Running tests" + lineWrap);
        HosTestRemoteRunnerParams hosTestRemoteRunnerParams = new HosTestRemoteRunnerParams.Builder()
                .setPackageName(myTestApplicationId)
                .setRunnerName(myInstrumentationTestRunner)
                .setDevice(device)
                .setConfiguration(mRunConfiguration)
                .setConsolePrinter(consolePrinter)
                .setLaunchAppInfo(launchAppInfo)
                .setLaunchStatus(launchStatus)
                .build();
        HosTestRemoteRunner runner = new HosTestRemoteRunner(hosTestRemoteRunnerParams);
        // Target settings and the extra arguments are applied to the runner before the command
        // list is requested below.
        setRunnerData(runner);
        for (Map.Entry<String, String> entry : myInstrumentationTestRunnerArguments.entrySet()) {
            runner.addInstrumentationArg(entry.getKey(), entry.getValue());
        }
        LinkedHashMap<String, IShellOutputReceiver> amInstrumentCommands = runner.getAmInstrumentCommands();
        // With no commands there is nothing to run, so the launch is ended with an empty message
        // and perform still returns true rather than false.
        if (amInstrumentCommands == null || amInstrumentCommands.keySet().size() == 0) {
            launchStatus.terminateLaunch("", true);
            return true;
        }
        // Only the map keys, which are the command strings, are echoed, and the LinkedHashMap
        // keeps them in insertion order.
        for (String key : amInstrumentCommands.keySet()) {
            consolePrinter.stdout("$ hdc shell " + key);
        }
        // Running on a pooled thread lets perform return true immediately while the tests
        // continue. Their outcome reaches the IDE only through the HarmonyTestListener and the
        // usage-tracking listener, not through the return value.
        ApplicationManager.getApplication().executeOnPooledThread(() ->
                runner.run(new HarmonyTestListener(launchStatus, consolePrinter, getModuleName(), launchAppInfo, device),
                        new UsageTrackerTestRunListener(null, device)));
        return true;
    }

    /**
     * Copies what to run from the configuration onto the runner, after the debug flag and module.
     * Test types 1 and 2 use the JS setters; any other test type uses the class and method
     * setters. For example, test type 1 with testing type 2 sets the JS method and suite names.
     * Test type 0 with testing type 2 calls setMethodName with the class name and the method name.
     * A testing type outside 0 to 2 adds nothing beyond the debug flag and module.
     */
    private void setRunnerData(HosTestRemoteRunner runner) {
        runner.setDebug(isDebug);
        runner.setModule(mRunConfiguration.getConfigurationModule().getModule());
        if (mRunConfiguration.getTestType() == 1
            || mRunConfiguration.getTestType() == 2) {
            switch (mRunConfiguration.getTestingType()) {
                case 0:
                    runner.setJsMehtodName(mRunConfiguration.getMethodName());
                    runner.setTestPackageName(mRunConfiguration.getTestPackageName());
                    break;
                case 1:
                    runner.setClassName(mRunConfiguration.getTestPackageName());
                    break;
                case 2:
                    runner.setJsMehtodName(mRunConfiguration.getMethodName());
                    runner.setJsSuiteName(mRunConfiguration.getJsSuiteName());
                    break;
                default:
                    break;
            }
        } else {
            switch (mRunConfiguration.getTestingType()) {
                case 0:
                    runner.setTestPackageName(mRunConfiguration.getTestPackageName());
                    break;
                case 1:
                    runner.setClassName(mRunConfiguration.getClassName());
                    break;
                case 2:
                    runner.setMethodName(mRunConfiguration.getClassName(), mRunConfiguration.getMethodName());
                    break;
                default:
                    break;
            }
        }
    }

    @NotNull
    public String getId() {
        return ID;
    }

    public void processError() {
    }

    /**
     * Module name handed to HarmonyTestListener; it is an empty string when the configuration has
     * no module.
     */
    private String getModuleName() {
        if (mRunConfiguration.getModule() != null) {
            return mRunConfiguration.getModule().getName();
        } else {
            return "";
        }
    }
}
