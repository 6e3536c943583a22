/*
 * Launch step that runs the tests of an OpenHarmony test configuration through the same
 * HosTestRemoteRunner used by HarmonyTestLaunchTask, with the runner flagged by setIsOhConvertHos.
 * perform builds the runner from the launch app info and copies the targets, module and timeout
 * from the configuration. It then echoes the shell commands and starts the run on a pooled thread,
 * with a HarmonyTestForOhListener reporting results. Each helper re-reads the configuration from
 * launchAppInfo. When it is not an OpenHarmonyTestRunConfiguration, the helpers fall back to test
 * type 0, a null testing type, no targets and an empty module name.
 */
package com.huawei.deveco.hos.testframework.tasks;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.hos.testframework.entity.HosTestRemoteRunnerParams;
import com.huawei.deveco.hos.testframework.run.testrunner.HarmonyTestForOhListener;
import com.huawei.deveco.hos.testframework.run.testrunner.HosTestRemoteRunner;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.intellij.openapi.application.ApplicationManager;

import java.util.LinkedHashMap;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * OhConvertHosTestLaunchTask
 *
 */
public class OhConvertHosTestLaunchTask implements LaunchTask {
    /**
     * Text removed from echoed commands so that the console line shows the command without it.
     */
    private static final String OHSH = "ohsh";
    /**
     * Same identifier that HarmonyTestLaunchTask returns from getId.
     */
    private static final String ID = "INSTRUMENTATION_RUNNER";
    private final ProcessHandlerConsolePrinter consolePrinter;
    private final ProcessHandlerLaunchStatus launchStatus;
    private final IDevice device;
    private final LaunchAppInfo launchAppInfo;
    @NotNull
    private final String myTestApplicationId;
    private final boolean isDebug;

    public OhConvertHosTestLaunchTask(IDevice device, ProcessHandlerConsolePrinter consolePrinter,
                                      ProcessHandlerLaunchStatus launchStatus, LaunchAppInfo launchAppInfo) {
        this.device = device;
        this.consolePrinter = consolePrinter;
        this.launchStatus = launchStatus;
        this.launchAppInfo = launchAppInfo;
        this.myTestApplicationId = launchAppInfo.getBundleName();
        isDebug = launchAppInfo.isDebug();
    }

    @NotNull
    @Override
    public String getDescription() {
        return HarmonyPanelBundle.message("launch.instrumentation.runner.description");
    }

    @Override
    public int getDuration() {
        // Reports 0, unlike the 2 reported by HarmonyTestLaunchTask.
        return 0;
    }

    @Override
    public boolean perform() {
        String lineWrap = System.getProperty("line.separator");
        consolePrinter.stdout("Running tests" + lineWrap);
        HosTestRemoteRunner runner = buildHosTestRemoteRunner();
        setRunnerData(runner);
        LinkedHashMap<String, IShellOutputReceiver> amInstrumentCommands = runner.getAmInstrumentCommands();
        // With no commands there is nothing to run, so the launch is ended with an empty message
        // and true is returned rather than false.
        if (amInstrumentCommands == null || amInstrumentCommands.size() == 0) {
            launchStatus.terminateLaunch("", true);
            return true;
        }
        for (String key : amInstrumentCommands.keySet()) {
            // Commands containing "ohsh" are shown with every occurrence removed and the result
            // trimmed. For example, "ohsh cmd" becomes " cmd", then "cmd", printed as "$ hdc shell
            // cmd".
            consolePrinter.stdout("$ hdc shell " + (key.contains(OHSH) ? key.replace(OHSH, "").trim() : key));
        }
        // Unlike HarmonyTestLaunchTask, only one listener is passed and no usage-tracking listener
        // is added. perform returns before the tests finish.
        ApplicationManager.getApplication().executeOnPooledThread(() ->
                runner.run(new HarmonyTestForOhListener(launchStatus, consolePrinter, getModuleName(), launchAppInfo, device)));
        return true;
    }

    /**
     * The runner is built without a runner name or configuration object, and the printer is set
     * after construction. The testing type is boxed to an Integer, or left null when the
     * configuration is not an OpenHarmony one.
     */
    private HosTestRemoteRunner buildHosTestRemoteRunner() {
        HosTestRemoteRunnerParams hosTestRemoteRunnerParams = new HosTestRemoteRunnerParams.Builder()
                .setPackageName(myTestApplicationId)
                .setDevice(device)
                .setTestType(getTestType())
                .setIsOhConvertHos(true)
                .setLaunchAppInfo(launchAppInfo)
                .setLaunchStatus(launchStatus)
                .build();
        HosTestRemoteRunner runner = new HosTestRemoteRunner(hosTestRemoteRunnerParams);
        runner.setPrinter(consolePrinter);
        Optional<OpenHarmonyTestRunConfiguration> ohTestRunCigRes = getOpenHarmonyTestRunConfiguration();
        runner.setTestingType(ohTestRunCigRes.isPresent() ? Integer.valueOf(ohTestRunCigRes.get().getTestingType()) : null);
        return runner;
    }


    /**
     * The debug flag is set first so it applies even when the early return skips the rest. Module
     * and timeout are copied for every OpenHarmony configuration, but only test types 1 and 2 get
     * targets. Within those, testing type 0 sets the suite, JS method and package fields, type 1
     * uses the package name as the class name, and type 2 sets the method and suite names.
     */
    private void setRunnerData(HosTestRemoteRunner runner) {
        runner.setDebug(isDebug);
        Optional<OpenHarmonyTestRunConfiguration> ohTestRunCigRes = getOpenHarmonyTestRunConfiguration();
        if (!ohTestRunCigRes.isPresent()) {
            return;
        }
        OpenHarmonyTestRunConfiguration ohTestRunCig = ohTestRunCigRes.get();
        runner.setOhosModuleModel(ohTestRunCig.getModule());
        runner.setTimeOut(ohTestRunCig.getTimeout());
        if (ohTestRunCig.getTestType() == 1
                || ohTestRunCig.getTestType() == 2) {
            switch (ohTestRunCig.getTestingType()) {
                case 0:
                    runner.setJsSuiteName(ohTestRunCig.getJsSuiteName());
                    runner.setJsMehtodName(ohTestRunCig.getJsSuiteName());
                    runner.setTestPackageName(ohTestRunCig.getPackageName());
                    break;
                case 1:
                    runner.setClassName(ohTestRunCig.getPackageName());
                    break;
                case 2:
                    runner.setJsMehtodName(ohTestRunCig.getMethodName());
                    runner.setJsSuiteName(ohTestRunCig.getJsSuiteName());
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
     * Returns 0 for any configuration that is not an OpenHarmonyTestRunConfiguration.
     */
    private int getTestType() {
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            OpenHarmonyTestRunConfiguration ohTestRunCig = (OpenHarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
            return ohTestRunCig.getTestType();
        }
        return 0;
    }

    /**
     * The result is empty when the configuration is absent or of another type.
     */
    private Optional<OpenHarmonyTestRunConfiguration> getOpenHarmonyTestRunConfiguration() {
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            return Optional.ofNullable((OpenHarmonyTestRunConfiguration) launchAppInfo.getConfiguration());
        }
        return Optional.empty();
    }

    /**
     * Uses getModuleName on the configuration's module model, unlike HarmonyTestLaunchTask, which
     * uses getName. It returns an empty string when there is no OpenHarmony configuration or no
     * module.
     */
    private String getModuleName() {
        Optional<OpenHarmonyTestRunConfiguration> configuration = getOpenHarmonyTestRunConfiguration();
        if (configuration.isPresent() && configuration.get().getModule() != null) {
            return configuration.get().getModule().getModuleName();
        } else {
            return "";
        }
    }
}
