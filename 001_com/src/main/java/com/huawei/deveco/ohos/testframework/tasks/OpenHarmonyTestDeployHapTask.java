/*
 * Installs the app's debug HAP and its ohosTest HAP on the device before an OpenHarmony test run.
 * perform sends a start trace, rejects any build target not named "default", uninstalls the bundle
 * unless keep-data is selected, and then installs both HAPs in order, stopping at the first
 * failure. Every step echoes an hdc or hdc_std command line to the console; hdc is shown only when
 * the app compiles for API 9 and an hdc file exists. Trace events are built from the test run
 * configuration and the launch info.
 */
package com.huawei.deveco.ohos.testframework.tasks;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyLogBundle;
import com.huawei.deveco.ohos.testframework.utils.TraceAction;
import com.huawei.deveco.ohos.testframework.utils.TraceLanguage;
import com.huawei.deveco.ohos.testframework.utils.TraceModelType;
import com.huawei.deveco.ohos.testframework.utils.TraceStage;
import com.huawei.deveco.ohos.testframework.utils.TraceStatus;
import com.huawei.deveco.ohos.testframework.utils.TraceTestType;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 在运行Ohos-test用例前，将Hap安装到设备中
 */
public class OpenHarmonyTestDeployHapTask implements LaunchTask {
    private static final Logger LOG = Logger.getInstance(OpenHarmonyTestDeployHapTask.class);
    private static final int DEPLOY_HAP = 20;
    /**
     * 3 * 60 * 1000 = 180000 ms, so each of the two HAP installs may wait up to three minutes.
     */
    private static final int TIME_OUT = 3 * 60 * 1000;
    private static final String DEPLOYING_HAP = "Deploying HAP";
    private static final String ERROR_MESSAGE = "errorMessage";
    private static final String INSTALL_FAILED = ": Install Failed: ";
    /**
     * ZERO, ONE and TWO are compared against the configuration's test type and testing type codes
     * in trace.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private final Devices device;
    private final OhosModuleModel module;
    private final OpenHarmonyLaunchAppInfo launchAppInfo;
    private final OpenHarmonyConsolePrinter printer;
    /**
     * debugBuildPath comes from PathUtil, and testBuildPath is built from the module path in the
     * constructor.
     */
    private final String debugBuildPath;
    private final String testBuildPath;
    /**
     * This is set only when the configuration passed in is an OpenHarmonyTestRunConfiguration, and
     * perform and trace both read it.
     */
    private OpenHarmonyTestRunConfiguration myConfiguration;

    /**
     * 构造器
     *
     * @param project project
     * @param configuration 配置类
     * @param device 设备实例
     * @param appInfo 启动参数封装类
     * @param consolePrinter 日志输出处理类
     */
    public OpenHarmonyTestDeployHapTask(Project project, RunConfiguration configuration, Devices device,
        OpenHarmonyLaunchAppInfo appInfo, OpenHarmonyConsolePrinter consolePrinter) {
        this.device = device;
        this.module = appInfo.getModule();
        this.launchAppInfo = appInfo;
        this.printer = consolePrinter;
        this.debugBuildPath = PathUtil.getBuildHapOutputDir(module);
        // For example, a module path of /ws/entry gives /ws/entry/build/default/outputs/ohosTest
        // when the separator is "/".
        testBuildPath = Paths.get(module.getModulePath(), "build", "default", "outputs", "ohosTest").toString();
        if (configuration instanceof OpenHarmonyTestRunConfiguration) {
            this.myConfiguration = (OpenHarmonyTestRunConfiguration) configuration;
        }
    }

    @Override
    @NotNull
    public String getId() {
        return DEPLOYING_HAP;
    }

    @Override
    public void processError() {
    }

    @Override
    @NotNull
    public String getDescription() {
        return DEPLOYING_HAP;
    }

    @Override
    public int getDuration() {
        return DEPLOY_HAP;
    }

    @Override
    public boolean perform() {
        trace(TraceStage.START_DEPLOY.getStageName(), TraceStatus.START.getStatusName(), null);
        // The target check runs before the uninstall, so nothing is removed from the device when
        // the run is rejected.
        if (!isDefaultTarget()) {
            printer.stderr(OpenHarmonyHintBundle.message("testFramework.only.supports.default.target"));
            return false;
        }
        // An uninstall failure is only printed and traced; installation still goes ahead.
        if (!myConfiguration.getKeepDataSelected()) {
            uninstallHap(launchAppInfo, printer);
        }
        return installSingleEntryHap();
    }

    private boolean isDefaultTarget() {
        OhosTarget ohosTarget = TargetManager.getInstance().getCurrentTarget(module);
        // Only a target named exactly "default" passes.
        if ("default".equals(ohosTarget.getName())) {
            return true;
        }
        return false;
    }

    private boolean installSingleEntryHap() {
        String command;
        String argv;
        // With keep-data selected, "-r" is passed to installHap and shown in the echoed command;
        // otherwise no option is passed.
        if (myConfiguration.getKeepDataSelected()) {
            command = OhosTestUtils.isCompileOfApi9(launchAppInfo) && OhosTestUtils.isExistHdcFile() ? "$ hdc install -r "
                : "$ hdc_std install -r ";
            argv = "-r";
        } else {
            command = OhosTestUtils.isCompileOfApi9(launchAppInfo) && OhosTestUtils.isExistHdcFile() ? "$ hdc install "
                : "$ hdc_std install ";
            argv = "";
        }
        String debugHapName = OhosTestUtils.getHapName(debugBuildPath);
        String testHapName = OhosTestUtils.getHapName(testBuildPath);
        String debugHapPath = PathUtil.getHapPath(debugBuildPath, debugHapName);
        String testHapPath = PathUtil.getHapPath(testBuildPath, testHapName);
        // The debug HAP is installed first and the test HAP second; if the debug HAP fails, the
        // test HAP is never attempted.
        List<String> list = Arrays.asList(debugHapPath, testHapPath);
        for (String localHapPath : list) {
            printer.stdout(command + localHapPath);
            // Success is judged only by whether the returned text contains the success phrase; any
            // other output counts as a failure.
            String installRes = device.getClient().installHap(argv, localHapPath, TIME_OUT);
            // Failure lines are prefixed with month/day and time, for example "03/14 09:05:07:
            // Install Failed: ...".
            DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
            if (!installRes.contains("install bundle successfully.")) {
                trace(TraceStage.INSTALL_HAP.getStageName(), TraceStatus.ERROR.getStatusName(),
                    OpenHarmonyHintBundle.message("install.hap.failed"));
                printer.stderr(dateFormat.format(new Date()) + INSTALL_FAILED + installRes);
                // When the device output contains the localized dependent-not-exist text, an extra
                // hint about pushing the dependent module is printed.
                if (installRes.contains(OpenHarmonyHintBundle.message("dependent.not.exist"))) {
                    printer.stderr(OpenHarmonyHintBundle.message("push.dependent.module"));
                }
                return false;
            }
        }
        return true;
    }

    private boolean uninstallHap(LaunchAppInfo launchAppInfo, OpenHarmonyConsolePrinter printer) {
        String bundleName = launchAppInfo.getBundleName();
        if (OhosTestUtils.isCompileOfApi9(launchAppInfo) && OhosTestUtils.isExistHdcFile()) {
            printer.stdout("$ hdc uninstall " + bundleName);
        } else {
            printer.stdout("$ hdc_std uninstall " + bundleName);
        }
        // The uninstall uses no options and a 5000 ms timeout.
        String uninstallRes = device.getClient().uninstallHap("", bundleName, 5000);
        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        // The "missing installed bundle" reply is accepted like success, because the bundle not
        // being on the device is fine before a fresh install.
        if (!uninstallRes.contains("uninstall bundle successfully.") && !uninstallRes.contains(
            "uninstall missing installed bundle.")) {
            trace(TraceStage.UNINSTALL_HAP.getStageName(), TraceStatus.ERROR.getStatusName(), "uninstall.hap.failed!");
            printer.stderr(dateFormat.format(new Date()) + ": Uninstall failed: " + uninstallRes);
        }
        return true;
    }

    /**
     * Sends one trace event as a JSON string that holds the stage, status, error message, model
     * and module type, debug flag, language, test granularity and coverage flag.
     */
    private void trace(String stage, String status, String errorMessage) {
        OhosModuleModel moduleModel = myConfiguration.getModule();
        JSONObject details = new JSONObject();
        details.put("stage", stage);
        details.put("status", status);
        details.put(ERROR_MESSAGE, errorMessage);
        details.put("modelType", TraceModelType.OPEN_HARMONY.getModelType());
        details.put("moduleType", moduleModel.getModuleType());
        details.put("isDistributed", false);
        details.put("isDebug", launchAppInfo.isDebug());
        // Test type 1 maps to JavaScript and 2 to ETS; any other value logs a warning and returns
        // without sending the event.
        if (myConfiguration.getTestType() == ONE) {
            details.put("Language", TraceLanguage.JAVASCRIPT.getLanguage());
        } else if (myConfiguration.getTestType() == TWO) {
            details.put("Language", TraceLanguage.ETS.getLanguage());
        } else {
            LOG.warn(OpenHarmonyLogBundle.message("unsupportes.testtype"));
            return;
        }
        String testTypeDetail;
        // Testing type 0 is package, 1 is class and 2 is method; any other value is traced as
        // blank.
        if (myConfiguration.getTestingType() == ZERO) {
            testTypeDetail = TraceTestType.PACKAGE.getTestType();
        } else if (myConfiguration.getTestingType() == ONE) {
            testTypeDetail = TraceTestType.CLASS.getTestType();
        } else if (myConfiguration.getTestingType() == TWO) {
            testTypeDetail = TraceTestType.METHOD.getTestType();
        } else {
            testTypeDetail = TraceTestType.BLANK.getTestType();
        }
        details.put("TestType", testTypeDetail);
        details.put("isRunWithCoverage", myConfiguration.getIsRunWithCoverage());
        String action = TraceAction.RUN_OHOS_TEST.getActionName();
        OhosTestUtils.trace(action, details.toString());
    }
}
