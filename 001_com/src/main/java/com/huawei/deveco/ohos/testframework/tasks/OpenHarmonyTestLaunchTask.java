/*
 * Starts the instrumentation test runner on the device. perform builds an OpenHarmonyTestRunner
 * from the launch parameters and sets the suite, package, class or method according to the
 * configuration's testing type. It then adds the extra arguments, echoes each resulting shell
 * command, and runs the tests on a pooled thread. A listener feeds the results into the launch
 * status and the console. If the runner produces no commands, the launch is terminated and the
 * task still reports success.
 */
package com.huawei.deveco.ohos.testframework.tasks;

import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.run.testrunner.OpenHarmonyTestListener;
import com.huawei.deveco.ohos.testframework.run.testrunner.OpenHarmonyTestRunner;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.intellij.openapi.application.ApplicationManager;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Launches the instrumentation test runner on the device
 */
public class OpenHarmonyTestLaunchTask implements LaunchTask {
    private static final String ID = "INSTRUMENTATION_RUNNER";
    private static final String LAUNCHING_INSTRUMENTATION_RUNNER = "Launching instrumentation runner";
    private final String oHosTestRunner;
    private final Devices device;
    @NotNull
    private final Map<String, String> oHosTestRunnerArguments;
    private final OpenHarmonyTestRunConfiguration configuration;
    private final OpenHarmonyConsolePrinter consolePrinter;
    private final OpenHarmonyLaunchStatus launchStatus;
    private final OpenHarmonyLaunchAppInfo launchAppInfo;

    /**
     * 构造方法
     *
     * @param openHarmonyTestLaunchParameters Encapsulation class for the parameters required for OhosTest
     */
    public OpenHarmonyTestLaunchTask(OpenHarmonyTestLaunchParameters openHarmonyTestLaunchParameters) {
        this.oHosTestRunner = openHarmonyTestLaunchParameters.getRunner();
        this.device = openHarmonyTestLaunchParameters.getDevice();
        this.oHosTestRunnerArguments = openHarmonyTestLaunchParameters.getArguments();
        this.configuration = openHarmonyTestLaunchParameters.getConfiguration();
        this.consolePrinter = openHarmonyTestLaunchParameters.getConsolePrinter();
        this.launchStatus = openHarmonyTestLaunchParameters.getLaunchStatus();
        this.launchAppInfo = openHarmonyTestLaunchParameters.getLaunchAppInfo();
    }

    /**
     * 获取任务ID
     *
     * @return ID
     */
    @Override
    @NotNull
    public String getId() {
        return ID;
    }

    /**
     * 处理错误
     *
     */
    @Override
    public void processError() {
    }

    @Override
    @NotNull
    public String getDescription() {
        return LAUNCHING_INSTRUMENTATION_RUNNER;
    }

    @Override
    public int getDuration() {
        return 2;
    }

    @Override
    public boolean perform() {
        this.consolePrinter.stdout("Running tests" + System.getProperty("line.separator"));
        final OpenHarmonyTestRunner runner =
            new OpenHarmonyTestRunner(this.launchAppInfo, this.oHosTestRunner, this.device, this.consolePrinter,
                this.configuration, this.launchStatus);
        // The selection data and the arguments are set on the runner before getInstrumentCommands
        // is read.
        setRunnerData(runner);
        for (Map.Entry<String, String> entry : this.oHosTestRunnerArguments.entrySet()) {
            runner.addInstrumentationArg(entry.getKey(), entry.getValue());
        }
        List<String> instrumentCommands = runner.getInstrumentCommands();
        // CollectionUtils.isEmpty treats both null and an empty list as empty; the launch is then
        // ended through terminateLaunch("", true), and returning true keeps the task from being
        // reported as failed.
        if (CollectionUtils.isEmpty(instrumentCommands)) {
            this.launchStatus.terminateLaunch("", true);
            return true;
        }
        for (String command : instrumentCommands) {
            // This only echoes the commands; hdc is shown when the app compiles for API 9 and an
            // hdc file exists, otherwise hdc_std.
            if (OhosTestUtils.isCompileOfApi9(launchAppInfo) && OhosTestUtils.isExistHdcFile()) {
                this.consolePrinter.stdout("$ hdc shell " + command);
            } else {
                this.consolePrinter.stdout("$ hdc_std shell " + command);
            }
        }
        // executeOnPooledThread returns at once, so perform returns true before any test finishes;
        // results arrive only through the listener.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            runner.run(new OpenHarmonyTestListener(this.launchStatus, this.consolePrinter, this.launchAppInfo));
        });
        return true;
    }

    private void setRunnerData(OpenHarmonyTestRunner runner) {
        // Testing type 0 sets the suite and package, 1 sets the class name from the
        // configuration's packageName, and 2 sets the method and suite; any other value leaves the
        // runner with no selection data.
        switch (configuration.getTestingType()) {
            case 0:
                runner.setJsSuiteName(this.configuration.getJsSuiteName());
                runner.setTestPackageName(this.configuration.getPackageName());
                break;
            case 1:
                runner.setClassName(this.configuration.getPackageName());
                break;
            case 2:
                runner.setJsMethodName(this.configuration.getMethodName());
                runner.setJsSuiteName(this.configuration.getJsSuiteName());
                break;
            default:
                break;
        }
    }
}
