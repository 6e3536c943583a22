/*
 * Installs the app's HAP packages on a connected device as one launch task. perform first stops a
 * debug launch when no OpenHarmonyBuildTask precedes it and the project packs in release mode. It
 * then uninstalls the bundle unless reinstall is set or the module is shared, and installs either
 * each selected module's HAP or the single HAP named by appInfo. Every install goes through the
 * device client, echoes an hdc-style command to the console printer and reports timing and outcome
 * through TraceHelp. On failure, the device output is turned into an IDE notification with a help
 * link.
 */
package com.huawei.deveco.debugger.ohos.run.tasks;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.build.OpenHarmonyBuildTask;
import com.huawei.deveco.debugger.ohos.filter.SchemaErrorOutputFilter;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.HapMetadataParse;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.execution.BeforeRunTask;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * This class is part of Intellij IDEA Plugin with support for OpenHarmony OS
 * debugging and class
 *
 */
public class DeployOpenHarmonyHapTask implements LaunchTask {
    private static final Logger LOG = Logger.getInstance(DeployOpenHarmonyHapTask.class);
    /**
     * Progress weight of this task. LaunchTaskExecutor sums the weights of all tasks to set the
     * indicator fraction, so 20 against the ability launch's 2 makes deploying most of the bar.
     */
    private static final int DEPLOY_HAP = 20;
    /**
     * Install timeout in milliseconds (180 000, three minutes), passed to every installHap call.
     */
    private static final int TIME_OUT = 180 * 1000;
    /**
     * Number of characters getFailString skips from the start of "msg": the three letters plus one
     * separator such as a colon.
     */
    private static final int MSG_LENGTH = 4;
    private static final String TRACE_TYPE = "oh";
    /**
     * Maps a substring of the device's install output to a message-bundle key for a help URL;
     * installSingleHapFailed uses the first key found in the output.
     */
    private static final Map<String, String> INSTALL_ERROR_MESSAGE_MAP = new HashMap<String, String>() {
        {
            put("install parse profile prop check error", "ide.install.bundle.failed.error.url");
            put("install parse native so failed.", "ide.install.native.failed.error.url");
            put("dependent module does not exist.", "ide.install.dependent.not.exist.error.url");
        }
    };

    private final Project project;
    private final Devices device;
    private final LaunchAppInfo appInfo;
    private final OpenHarmonyConsolePrinter printer;

    public DeployOpenHarmonyHapTask(final Project project, Devices device, final LaunchAppInfo appInfo,
        @NotNull OpenHarmonyLaunchStatus launchStatus,
            @NotNull OpenHarmonyConsolePrinter printer) {
        this.project = project;
        this.device = device;
        this.appInfo = appInfo;
        this.printer = printer;
    }

    @Override
    public boolean perform() {
        final List<BeforeRunTask<?>> beforeRunTasks = appInfo.getConfiguration().getBeforeRunTasks();
        if (appInfo.isDebug()) {
            // The flag is true when no before-run task is an OpenHarmonyBuildTask, so the
            // release-pack check runs only in that case.
            boolean hasOpenHarmonyBuildTask = beforeRunTasks.stream().noneMatch(beforeRunTask -> beforeRunTask instanceof OpenHarmonyBuildTask);
            if (hasOpenHarmonyBuildTask) {
                boolean result = DebuggerUtil.checkIsReleasePack(appInfo, project);
                if (result) {
                    printer.stderr("Debugging does not support packaging in release mode.");
                    return false;
                }
            }
        }

        // A fresh install of a non-shared module uninstalls the bundle first; the uninstall
        // outcome is reported but never stops the install that follows.
        if (!appInfo.isReinstall() && appInfo instanceof OpenHarmonyLaunchAppInfo) {
            OpenHarmonyLaunchAppInfo openHarmonyLaunchAppInfo = (OpenHarmonyLaunchAppInfo) appInfo;
            OhosModuleModel module = openHarmonyLaunchAppInfo.getModule();
            if (!ProjectUtil.isSharedModule(module)) {
                uninstallHap(appInfo);
            }
        }
        if (appInfo.isDeployMultiHap()) {
            return installMultiHap();
        }
        return installSingleHap(appInfo);
    }

    /**
     * uninstall hap package function
     *
     * @param launchAppInfo the LaunchAppInfo
     * @return the boolean
     */
    private boolean uninstallHap(final LaunchAppInfo launchAppInfo) {
        String bundleName = launchAppInfo.getBundleName();
        // Runs with empty options and a 5000 ms timeout. Output reporting either a successful
        // uninstall or a bundle that was not installed counts as fine; any other text is printed
        // with a timestamp and raised as a notification.
        String uninstallRes = device.getClient().uninstallHap("", bundleName, 5000);
        DateFormat df = new SimpleDateFormat("MM/dd HH:mm:ss");
        printer.stdout("$ hdc uninstall " + bundleName);
        if (!uninstallRes.contains("uninstall bundle successfully.") && !uninstallRes.contains("uninstall missing installed bundle.")) {
            printer.stderr(df.format(new Date()) + ": Uninstall failed: " + uninstallRes);
            DebuggerUtil.notifyError(uninstallRes, project);
        }
        return true;
    }

    /**
     * install single hap function
     *
     * @param launchAppInfo the LaunchAppInfo
     * @return the boolean
     */
    private boolean installSingleHap(final LaunchAppInfo launchAppInfo) {
        long startTime = System.currentTimeMillis();
        // The path is wrapped in double quotes so a path containing spaces stays a single
        // argument, both on the device command and in the echoed line.
        String localPath = "\"" + launchAppInfo.getHapPath() + "\"";
        String installRes = device.getClient().installHap("-r", localPath, TIME_OUT);
        DateFormat df = new SimpleDateFormat("MM/dd HH:mm:ss");
        printer.stdout("$ hdc install -r " + localPath);
        // The measured time covers only the installHap call and the console echo, taken before the
        // output is checked.
        long moduleInstallTime = System.currentTimeMillis() - startTime;
        if (installRes.contains("install bundle successfully.")) {
            TraceHelp.traceInstallSingleHap(TRACE_TYPE, launchAppInfo.getHapName(), true, "", moduleInstallTime);
            return true;
        }

        // A short reason pulled from the device output, or an empty string, is recorded with the
        // failed trace before the user is notified.
        String failReason = getFailString(installRes);
        TraceHelp.traceInstallSingleHap(TRACE_TYPE, launchAppInfo.getHapName(), false, failReason, moduleInstallTime);
        printer.stderr(df.format(new Date()) + ": Install Failed: " + installRes);
        installSingleHapFailed(installRes, launchAppInfo.getHapName());
        return false;
    }

    private boolean installMultiHap() {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        List<ModuleModel> moduleList = ProjectUtil.getAcceptedModules(projectModel);
        // Returns false without installing anything when the project has no accepted modules or
        // the run configuration is not an OpenHarmonyRunConfiguration.
        if (moduleList.size() == 0) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        if (!(appInfo.getConfiguration() instanceof OpenHarmonyRunConfiguration)) {
            return false;
        }
        OpenHarmonyRunConfiguration runConfiguration = (OpenHarmonyRunConfiguration) appInfo.getConfiguration();

        List<OhosModuleModel> installModuleList = ProjectUtil.getSelectMultiModules(projectModel, runConfiguration);
        StringBuilder stringBuilder = new StringBuilder();
        for (OhosModuleModel model : installModuleList) {
            long moduleStartTime = System.currentTimeMillis();
            String moduleBuildPath = PathUtil.getBuildHapOutputDir(model);
            String hapName = HapMetadataParse.getHapName(project, model, appInfo.getDeviceItem());
            // A module whose HAP name cannot be resolved aborts the deploy without a trace; HAPs
            // installed earlier in the loop stay on the device.
            if (hapName == null) {
                return false;
            }
            String hapPath = "\"" + PathUtil.getHapPath(moduleBuildPath, hapName) + "\"";
            String installResult = device.getClient().installHap("-r", hapPath, TIME_OUT);
            printer.stdout("$ hdc install -r " + hapPath);
            long multiHapInstallTime = System.currentTimeMillis() - moduleStartTime;
            DateFormat df = new SimpleDateFormat("MM/dd HH:mm:ss");
            if (installResult.contains("install bundle successfully.")) {
                // Names build up with a trailing comma, so entry.hap followed by feature.hap gives
                // "entry.hap,feature.hap," for the success trace.
                stringBuilder.append(hapName).append(",");
            } else {
                // The first failing module ends the loop. The trace records only that HAP and its
                // own install time, and the remaining modules are not attempted.
                printer.stderr(df.format(new Date()) + ": Install Failed: " + installResult);
                installSingleHapFailed(installResult, hapName);
                String failReason = getFailString(installResult);
                TraceHelp.traceInstallMultiHap(TRACE_TYPE, hapName, false, failReason, multiHapInstallTime);
                return false;
            }
        }

        // The success trace covers all modules, timed from before the configuration check to the
        // end of the last install.
        TraceHelp.traceInstallMultiHap(TRACE_TYPE, stringBuilder.toString(), true, "", System.currentTimeMillis() - startTime);
        return true;
    }

    /**
     * Signature failures are handled first. A HAP or HSP whose name ends in "-unsigned" points the
     * user to signing configs; any other name points to the incompatible-signature-tool help.
     * Other output is matched against INSTALL_ERROR_MESSAGE_MAP, and unmatched output becomes a
     * plain notification.
     */
    private boolean installSingleHapFailed(String installRes, String hapName) {
        String viewDetailInstruction = DebugMessageBundle.message("LINK");
        if (installRes.contains("install no signature info.") || installRes.contains("no signature file.")) {
            if (hapName.endsWith("-unsigned.hap") || hapName.endsWith("-unsigned.hsp")) {
                showInstallErrorMsg(DebugMessageBundle.message("install.hap.no.signature.error"), "Open signing configs", "ide.install.hap.no.signature.error.url");
            } else {
                showInstallErrorMsg(DebugMessageBundle.message("install.signature.tool.incompatible.error"), viewDetailInstruction, "ide.ohos.signature.tool.incompatible.solution.url");
            }
        } else {
            // Looks for any map key that occurs in the output. With none found, a warning is
            // logged and the raw output is shown without a link.
            String errorMsg = INSTALL_ERROR_MESSAGE_MAP.keySet().stream().filter(installRes::contains).findFirst().orElse(null);
            if (errorMsg != null) {
                showInstallErrorMsg(installRes, viewDetailInstruction, INSTALL_ERROR_MESSAGE_MAP.get(errorMsg));
            } else {
                LOG.warn("Unknown Conditional Branch");
                DebuggerUtil.notifyError(installRes, project);
            }
        }
        return false;
    }

    /**
     * Prints the link text to the console, registers that text with its URL key in
     * SchemaErrorOutputFilter, and then raises a notification carrying the same link.
     */
    private void showInstallErrorMsg(String content, String link, String url) {
        printer.stderr(link);
        SchemaErrorOutputFilter.notifyError(link, url);
        DebuggerUtil.notifyError(content, link, url, project);
    }

    @Override
    public @NotNull String getDescription() {
        return "Deploy Hap";
    }

    @Override
    public int getDuration() {
        return DEPLOY_HAP;
    }

    @Override
    public @NotNull String getId() {
        return "DEPLOY_HAP";
    }

    @Override
    public void processError() {
    }

    /**
     * Extracts the text from just after "msg" and its separator up to the first line separator,
     * drops "error:" and trims. For example, "code:9 msg:error: bad" followed by a line separator
     * gives "bad" (msgIndex 7, substring from 11). Returns "" for null or empty input, when "msg"
     * is absent or at index 0, or when the first line separator does not come after it.
     */
    private String getFailString(String context) {
        if (context == null || context.length() == 0) {
            return "";
        }

        int msgIndex = context.indexOf("msg");
        int endIndex = context.indexOf(System.lineSeparator());
        if (msgIndex > 0 && endIndex > msgIndex + MSG_LENGTH) {
            String substring = context.substring(msgIndex + MSG_LENGTH, endIndex);
            return substring.replace("error:", "").trim();
        }
        return "";
    }
}
