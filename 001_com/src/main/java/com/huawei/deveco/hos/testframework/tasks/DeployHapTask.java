/*
 * Deploys test HAP packages to a device as one launch task. perform stops the running app,
 * uninstalls it unless keep-data is chosen, reads the device API version for
 * HarmonyTestRunConfiguration runs, then pushes each HAP to a remote directory and installs it
 * with bm install, granting permissions as a last step for cross-device runs. The second
 * constructor also builds a comma-separated JS suite name from the describe blocks of an
 * OpenHarmony package test and stores it on the configuration. pushMultiHap must run before
 * installMultiHap, because it fills the shared haps field that installation walks. Failures go to
 * the console's stderr and to trace events whose JSON details depend on the configuration type.
 */
package com.huawei.deveco.hos.testframework.tasks;

import com.alibaba.fastjson.JSONObject;
import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.SyncException;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.deveco.build.ohos.api.HvigorBuildPathInfoFactory;
import com.huawei.deveco.build.ohos.api.ModuleBuildPathInfo;
import com.huawei.deveco.debugger.hos.HarmonyConstants;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.ohos.build.HapMetadataModel;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.debugger.ohos.util.HapMetadataParse;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.hos.testframework.config.HarmonyTestCrossLaunchTaskParameter;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.PsiUtils;
import com.huawei.deveco.ohos.testframework.utils.TraceAction;
import com.huawei.deveco.ohos.testframework.utils.TraceLanguage;
import com.huawei.deveco.ohos.testframework.utils.TraceModelType;
import com.huawei.deveco.ohos.testframework.utils.TraceStage;
import com.huawei.deveco.ohos.testframework.utils.TraceStatus;
import com.huawei.deveco.ohos.testframework.utils.TraceTestType;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Deploy hap task
 *
 */
public class DeployHapTask implements LaunchTask {
    private static final Logger LOG = Logger.getInstance(DeployHapTask.class);
    private static final String DEPLOY_HAP = "DEPLOY_HAP";
    private static final String UNAUTHORIZED = "unauthorized";
    private static final String INSTALL = "install ";
    private static final String FAILED = " failed!";
    private static final String OHOSTEST = "ohosTest";
    private static final String UNINSTALL_HAP_FAILED = "uninstall.hap.failed!";
    private static final String HAP_FILE_IS_NULL = " hap file is null!";
    /**
     * Threshold for hasSameDeviceTypeEntryModule: only when at least two HAP metadata entries
     * match the device type does validateDistroFilter apply the API-version distro filter.
     */
    private static final int SAME_DEVICE_TYPE_ENTRY_COUNT = 2;
    /**
     * Anchored at both ends, so find() acts as a full match: the whole name may contain only dots,
     * underscores, digits and ASCII letters. For example "Suite_1.a" passes, but "My Suite" fails
     * on the space.
     */
    private final Pattern suiteAndMethodNamePattern = Pattern.compile("^[\\.\\_0-9a-zA-Z]+$");
    private final Project myProject;
    private final Boolean isRunCrossDeviceSelected;
    private final LaunchAppInfo launchAppInfo;
    private final IDevice device;
    private final ProcessHandlerLaunchStatus launchStatus;
    private final ProcessHandlerConsolePrinter consolePrinter;
    private final boolean isDebug;
    /**
     * Filled by pushMultiHap and read by installMultiHap. It is reset to null at the start of
     * every push, so a failed resolution can never leave an older list behind for installation.
     */
    private String[] haps;
    /**
     * Stays 0 unless perform parses the device property. It is passed to
     * HosTestUtils.initHosTestUtils before HAP paths are resolved.
     */
    private int apiVersion;
    /**
     * Set only by the parameter-object constructor. getHapsPath prefers it over the
     * configuration's module for Harmony launches.
     */
    private Module module;

    /**
     * constructor
     *
     * @param params launch task parameters
     */
    public DeployHapTask(HarmonyTestCrossLaunchTaskParameter params) {
        // Takes the project and the cross-device flag straight from the cross-launch
        // configuration. Unlike the other constructor, it builds no suite name.
        this.myProject = params.getMyConfiguration().getProject();
        this.isRunCrossDeviceSelected = params.getMyConfiguration().getRunCrossDeviceSelected();
        this.device = params.getDevice();
        this.launchAppInfo = params.getLaunchAppInfo();
        this.isDebug = params.getLaunchAppInfo().isDebug();
        this.launchStatus = params.getLaunchStatus();
        this.consolePrinter = params.getConsolePrinter();
        this.module = params.getModule();
    }

    /**
     * constructor
     *
     * @param launchAppInfo     LaunchAppInfo
     * @param device            IDevice
     * @param launchStatus      ProcessHandlerLaunchStatus
     * @param consolePrinter    ProcessHandlerConsolePrinter
     */
    public DeployHapTask(LaunchAppInfo launchAppInfo, IDevice device,
                         ProcessHandlerLaunchStatus launchStatus,
                         ProcessHandlerConsolePrinter consolePrinter) {
        this.launchAppInfo = launchAppInfo;
        this.device = device;
        this.launchStatus = launchStatus;
        this.consolePrinter = consolePrinter;
        this.isDebug = launchAppInfo.isDebug();
        // Project and cross-device flag depend on the configuration type. OpenHarmony runs are
        // never cross-device and also get their suite name computed here. Any other configuration
        // type leaves the project null and the flag false.
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            OpenHarmonyTestRunConfiguration ohTestRunCig = (OpenHarmonyTestRunConfiguration) launchAppInfo
                    .getConfiguration();
            this.myProject = ohTestRunCig.getProject();
            this.isRunCrossDeviceSelected = false;
            setSuiteName(ohTestRunCig);
        } else if (launchAppInfo.getConfiguration() instanceof HarmonyTestRunConfiguration) {
            HarmonyTestRunConfiguration hoTestRunCig = (HarmonyTestRunConfiguration) launchAppInfo
                    .getConfiguration();
            this.myProject = hoTestRunCig.getProject();
            this.isRunCrossDeviceSelected = hoTestRunCig.getRunCrossDeviceSelected();
        } else {
            this.myProject = null;
            this.isRunCrossDeviceSelected = false;
        }
    }

    /**
     * The suite name is built only for a package test, meaning testing type 0, that has a
     * non-empty package path. Class and method tests keep the suite name their configuration
     * already has.
     */
    private void setSuiteName(OpenHarmonyTestRunConfiguration ohosRunConfiguration) {
        // testing type 0 is a package test
        if (ohosRunConfiguration.getTestingType() == 0
                && StringUtils.isNotEmpty(ohosRunConfiguration.getWholePackageName())) {
            setSuiteNameWhenTestPackage(ohosRunConfiguration);
        }
    }

    /**
     * Resolves the package path to a virtual file and collects the files beneath it. Files that
     * checkFileInList rejects for this module are skipped. Each kept file's describe name is
     * checked and appended to one builder. If the path is not found, or the configuration has no
     * module, it returns before touching the configuration.
     */
    private void setSuiteNameWhenTestPackage(OpenHarmonyTestRunConfiguration ohosRunConfiguration) {
        VirtualFile packageVirtualFile = LocalFileSystem.getInstance()
                .findFileByPath(ohosRunConfiguration.getWholePackageName());
        if (packageVirtualFile == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        OhosModuleModel moduleModel = ohosRunConfiguration.getModule();
        if (moduleModel == null) {
            return;
        }
        String modulePath = moduleModel.getModulePath();
        Collection<VirtualFile> virtualFileCollection = new ArrayList<>();
        OhosTestUtils.findVirtualFileUnderPackage(packageVirtualFile, virtualFileCollection);
        for (VirtualFile virtualFile : virtualFileCollection) {
            if (!OhosTestUtils.checkFileInList(myProject, virtualFile.getCanonicalPath(), modulePath)) {
                continue;
            }
            // Reading the PSI tree of a file needs an IntelliJ read action. The same builder
            // collects names across all files.
            ReadAction.run(() -> {
                String describeName = getDescribeNameOfFile(virtualFile);
                if (StringUtils.isNotEmpty(describeName)) {
                    checkAndBuildSuiteName(stringBuilder, describeName);
                }
            });
        }
        setSuiteNameOfConfiguration(stringBuilder, ohosRunConfiguration);
    }

    /**
     * Looks up the file's describe expression through PsiUtils and extracts its name from the node
     * text. It returns "" when no describe is found, and the caller then skips the file.
     */
    private String getDescribeNameOfFile(VirtualFile virtualFile) {
        // find the psi file of the test file in the project
        PsiFile psiFile = PsiManager.getInstance(myProject).findFile(virtualFile);
        JavaScriptExpression describePsi = PsiUtils.getDescribePsi(psiFile)
                .orElse(null);
        if (describePsi != null) {
            String text = describePsi.getNode().getText();
            return PsiUtils.getDescribeName(text);
        }
        return "";
    }

    /**
     * Drops the trailing comma that checkAndBuildSuiteName adds after each name, so
     * "SuiteA,SuiteB," is stored as "SuiteA,SuiteB". An empty builder does not end with a comma,
     * so nothing is stored. If the string is only ",", the length becomes 0, the guard restores it
     * to 1, and "," is stored unchanged.
     */
    private void setSuiteNameOfConfiguration(StringBuilder stringBuilder,
            OpenHarmonyTestRunConfiguration ohosRunConfiguration) {
        String nameString = stringBuilder.toString();
        if (nameString.endsWith(",")) {
            int length = nameString.length() - ",".length();
            length = length > 0 ? length : nameString.length();
            ohosRunConfiguration.setJsSuiteName(nameString.substring(0, length));
        }
    }

    /**
     * A name that fails the pattern terminates the launch through launchStatus with a hint
     * message. The loop in setSuiteNameWhenTestPackage still goes on to the remaining files, but
     * only matching names are appended.
     */
    private void checkAndBuildSuiteName(StringBuilder stringBuilder, String name) {
        if (suiteAndMethodNamePattern.matcher(name).find()) {
            stringBuilder.append(name).append(",");
        } else {
            launchStatus
                    .terminateLaunch(HarmonyHintBundle.message("hos.test.describe.check", name), true);
        }
    }

    /**
     * Constant identifier of this launch task.
     */
    @NotNull
    public String getId() {
        return DEPLOY_HAP;
    }

    public void processError() {

    }

    @NotNull
    @Override
    public String getDescription() {
        return HarmonyPanelBundle.message("deploy.hap.description");
    }

    @Override
    public int getDuration() {
        return 20;
    }

    @Override
    public boolean perform() {
        // Emits the start trace before any check, so even an early abort has been recorded as
        // started.
        trace(TraceStage.START_DEPLOY.getStageName(), TraceStatus.START.getStatusName(), null);
        // For OpenHarmony modules only the target named "default" is supported. Any other target
        // aborts before a single device command is sent.
        if (launchAppInfo.getModuleWrapper().isOhosModule() && !isDeFaultTarget()) {
            consolePrinter.stderr(HarmonyHintBundle.message("testFramework.only.supports.default.target"));
            return false;
        }
        // Stopping runs whether or not data is kept. A failure here is only traced and does not
        // stop the deployment.
        forceStopHap();
        // Uninstalling is skipped when keep-data is selected. In that case installMultiHap uses
        // the replace flag instead. perform does not branch on the uninstall result.
        if (!getKeepDataSelected()) {
            uninstallHap();
        }
        // Only Harmony runs query the API version, through an hdc getprop. An empty or null reply,
        // or the unauthorized or error message texts, abort the deployment.
        if (launchAppInfo.getConfiguration() instanceof HarmonyTestRunConfiguration) {
            Optional<String[]> deviceApiVersion = DebuggerUtils
                    .executeHdcCommand(device, "getprop hw_sc.build.os.apiversion");
            if (deviceApiVersion.get()[0] == null
                    || "".equals(deviceApiVersion.get()[0])
                    || "Device has not been authorized.".equals(deviceApiVersion.get()[0])
                    || "An error occurred when executing the command.".equals(deviceApiVersion.get()[0])) {
                return false;
            }
            // A non-numeric reply is only logged, and apiVersion keeps its earlier value (0 on a
            // fresh task).
            try {
                apiVersion = Integer.parseInt(deviceApiVersion.get()[0]);
            } catch (NumberFormatException e) {
                LOG.warn(HarmonyLogBundle.message("failed.convert.string"));
            }
        }
        // && short-circuits, so the steps run in order: push, install, then grant. The first false
        // result skips every later step and fails the task.
        if (isRunCrossDeviceSelected) {
            return pushMultiHap() && installMultiHap() && grantPermission();
        } else {
            return pushMultiHap() && installMultiHap();
        }
    }

    /**
     * True only when the current target of the launch module is named exactly "default".
     */
    private boolean isDeFaultTarget() {
        OhosTarget ohosTarget = TargetManager.getInstance()
                .getCurrentTarget(launchAppInfo.getModuleWrapper().getOhosModule());
        if ("default".equals(ohosTarget.getName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads keep-data from either supported configuration type. Any other type logs a warning and
     * answers false, which means the app is uninstalled and installed without -r.
     */
    private boolean getKeepDataSelected() {
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            OpenHarmonyTestRunConfiguration ohTestRunCig = (OpenHarmonyTestRunConfiguration) launchAppInfo
                    .getConfiguration();
            return ohTestRunCig.getKeepDataSelected();
        } else if (launchAppInfo.getConfiguration() instanceof HarmonyTestRunConfiguration) {
            HarmonyTestRunConfiguration hoTestRunCig = (HarmonyTestRunConfiguration) launchAppInfo
                    .getConfiguration();
            return hoTestRunCig.getKeepDataSelected();
        } else {
            LOG.warn(HarmonyLogBundle.message("keepdata.not.match.configuration"));
            return false;
        }
    }

    /**
     * Needs haps from a successful pushMultiHap. Each local path is mapped by its HAP name to the
     * same remote directory that pushMultiHap used, then installed. The first failure traces an
     * error, prints the remote path, and stops, so HAPs later in the list are not installed.
     */
    private boolean installMultiHap() {
        if (device == null || launchStatus == null || consolePrinter == null) {
            return false;
        }
        if (haps == null) {
            consolePrinter.stderr(HarmonyHintBundle.message("hap.list.file.null"));
            return false;
        }
        for (String hap : haps) {
            String hapName = HosTestUtils.getHapName(hap).orElse("");
            // A path from which no HAP name can be derived fails the whole install. The message
            // then shows only the remote directory followed by the null-file text.
            if (StringUtil.isEmpty(hapName)) {
                consolePrinter.stderr(HarmonyConstants.REMOTE_OUTPUT_PATH + hapName + HAP_FILE_IS_NULL);
                return false;
            }
            String remotePath = HarmonyConstants.REMOTE_OUTPUT_PATH + hapName;
            remotePath = FileUtil.toSystemIndependentName(remotePath);
            // For a HAP named x.hap this builds "bm install -p" followed by REMOTE_OUTPUT_PATH and
            // x.hap. With keep-data the -r flag is added, so the installed bundle is replaced
            // instead of freshly installed.
            String command = String.format(Locale.ENGLISH, "bm install -p %s", remotePath);
            if (getKeepDataSelected()) {
                command = String.format(Locale.ENGLISH, "bm install -r -p %s", remotePath);
            }
            boolean isSuccess = DebuggerUtils.executeShellCommand(isDebug, myProject, device, command,
                    consolePrinter);
            if (!isSuccess) {
                trace(TraceStage.INSTALL_HAP.getStageName(), TraceStatus.ERROR.getStatusName(),
                        "install.hap.faild!");
                consolePrinter.stderr(INSTALL + remotePath + FAILED);
                return false;
            }
        }
        return true;
    }

    private boolean pushMultiHap() {
        // Cleared first so that a failure below leaves installMultiHap with null, which it reports
        // as a missing HAP list.
        haps = null;
        // Get the device type through device properties.
        String deviceType = DebuggerUtils.getDeviceType(device);
        if (deviceType == null) {
            if (consolePrinter != null) {
                consolePrinter.stderr("Unable to identify the device type.");
            }
            return false;
        }
        if (UNAUTHORIZED.equals(deviceType)) {
            if (consolePrinter != null) {
                consolePrinter.stderr("Device has not been authorized.");
            }
            return false;
        }
        // Device type and API version are handed to HosTestUtils before paths are resolved or
        // names derived.
        HosTestUtils.initHosTestUtils(apiVersion, deviceType, consolePrinter);

        // An empty or null result covers every case in getHapsPath where no app or test HAP could
        // be located.
        String[] hapsPath = getHapsPath();
        if (hapsPath == null || hapsPath.length == 0) {
            if (consolePrinter != null) {
                consolePrinter.stderr(
                        HarmonyHintBundle.message("module.hap.not.found.message", "this is test"));
            }
            return false;
        }
        // The full list is stored before pushing. A failed push then returns false, so perform
        // never reaches installation with a partly pushed list.
        haps = hapsPath;
        String hapName;
        for (String hapPath : hapsPath) {
            hapName = HosTestUtils.getHapName(hapPath).orElse("");
            String remotePath = HarmonyConstants.REMOTE_OUTPUT_PATH + hapName;
            remotePath = FileUtil.toSystemIndependentName(remotePath);
            // Each HAP is pushed to REMOTE_OUTPUT_PATH plus its file name, with separators
            // normalized to forward slashes. The first failed push traces an error and stops.
            if (!pushHap(device, hapPath, remotePath, consolePrinter)) {
                trace(TraceStage.PUSH_HAP.getStageName(), TraceStatus.ERROR.getStatusName(),
                        "push.hap.failed!");
                return false;
            }
        }
        return true;
    }

    /**
     * OpenHarmony runs resolve the app HAP from the hvigor output directory and the test HAP from
     * its sibling "ohosTest" directory. Both are chosen from parsed metadata for the selected
     * device, and if either is missing the array is empty. Without metadata or a device type, the
     * fixed build layout in getCompatibleHapsPath is used instead. Harmony runs take the HAP array
     * from the module field or the configuration's module. A HarmonyLaunchAppInfo with any other
     * configuration type throws IllegalStateException.
     */
    private String[] getHapsPath() {
        DeviceItem deviceItem = launchAppInfo.getDeviceItem();
        String deviceType = deviceItem.getDeviceType();
        if (this.launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {

            OpenHarmonyTestRunConfiguration ohTestRunCig = (OpenHarmonyTestRunConfiguration) launchAppInfo
                    .getConfiguration();
            if (ohTestRunCig == null || ohTestRunCig.getModule() == null) {
                return new String[]{};
            }
            ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory
                    .createModulePathInfo(ohTestRunCig.getModule());
            // get outputpath
            String outputPath = modulePathInfo.getHapOutputDir();
            List<HapMetadataModel> hapMetadataModelList = HapMetadataParse
                    .getHapMetadataModelList(ohTestRunCig.getModule());
            // The fallback is taken when the metadata list is empty or the selected device item
            // has no device type.
            if (hapMetadataModelList.isEmpty() || StringUtils.isEmpty(deviceType)) {
                return getCompatibleHapsPath();
            }
            List<String> hapPaths = new ArrayList<>();
            String defaultHapPath = getHapPath(outputPath, hapMetadataModelList, deviceItem);
            if (StringUtil.isEmpty(defaultHapPath)) {
                return new String[] {};
            }
            hapPaths.add(defaultHapPath);

            List<HapMetadataModel> testHapMetadataModelList = HapMetadataParse
                    .getOhosTestHapMetadataModelList(ohTestRunCig.getProject(), ohTestRunCig.getModule());
            // The separator is guessed from the path itself. For example, ".../outputs/default"
            // becomes ".../outputs/ohosTest", which is where the test HAP metadata is matched.
            String symbolInDiffOS = outputPath.contains("\\")
                    ? "\\"
                    : "/";
            int index = outputPath.lastIndexOf(symbolInDiffOS);
            String ohosOutputPath = outputPath.substring(0, index) + symbolInDiffOS + OHOSTEST;
            String ohosTestHapPath = getHapPath(ohosOutputPath, testHapMetadataModelList, deviceItem);
            // The app HAP comes first and the test HAP second in the returned array, which is the
            // order they are pushed and installed.
            if (ohosTestHapPath.equals("")) {
                return new String[] {};
            }
            hapPaths.add(ohosTestHapPath);
            return hapPaths.toArray(new String[] {});
        } else if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            if (!(launchAppInfo.getConfiguration() instanceof HarmonyTestRunConfiguration)) {
                throw new IllegalStateException(HarmonyLogBundle.message("illegal.launchAppInfo"));
            }
            HarmonyTestRunConfiguration hosTestCig = (HarmonyTestRunConfiguration) launchAppInfo
                    .getConfiguration();
            // The module given to the parameter constructor wins. Otherwise the configuration
            // module is used, and if neither is set, execution falls through to the empty array.
            if (module != null) {
                return HosTestUtils.getHapArr(module).orElse(new String[] {});
            } else if (hosTestCig != null && hosTestCig.getConfigurationModule() != null) {
                return HosTestUtils
                        .getHapArr(hosTestCig.getConfigurationModule().getModule())
                        .orElse(new String[] {});
            }
        }
        return new String[] {};
    }

    /**
     * Assumes the layout <module>/build/default/outputs with "default" and "ohosTest"
     * subdirectories. The file name in each directory comes from OhosTestUtils.getHapName. The
     * result is always the app path followed by the test path, or empty for non-OpenHarmony
     * configurations.
     */
    private String[] getCompatibleHapsPath() {
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            OpenHarmonyTestRunConfiguration ohTestRunCig = (OpenHarmonyTestRunConfiguration) launchAppInfo
                    .getConfiguration();
            String outputPath = Paths.get(ohTestRunCig.getModule().getModulePath(),
                    "build", "default", "outputs").toString();
            String hapName = OhosTestUtils.getHapName(
                    outputPath + File.separatorChar + "default");
            String testHapName = OhosTestUtils.getHapName(
                    outputPath + File.separatorChar + "ohosTest");
            String hapPath = outputPath + File.separatorChar + "default" + File.separatorChar + hapName;
            String testHapPath = outputPath + File.separatorChar + "ohosTest" + File.separatorChar
                    + testHapName;
            return new String[]{hapPath, testHapPath};
        }
        return new String[] {};
    }

    /**
     * A metadata entry qualifies when its device types include the device's type and it is either
     * not an entry module or an entry for this device type that passes validateDistroFilter. The
     * first signed qualifying HAP ends the search. Otherwise the last unsigned qualifying HAP is
     * kept. For example, [unsigned A, signed B] yields B, and [signed A, unsigned B] yields A. If
     * none qualifies, "" is returned rather than null.
     */
    @Nullable
    private static String getHapPath(String outputPath, List<HapMetadataModel> hapMetadataModelList,
            DeviceItem deviceItem) {
        String deviceType = deviceItem.getDeviceType();
        String hapPath = "";
        for (HapMetadataModel hapMetadataModel : hapMetadataModelList) {
            if (ProjectUtil.checkDeviceType(hapMetadataModel.getDeviceTypes(), deviceType)
                    && (!hapMetadataModel.isHasEntryModule()
                            || (ProjectUtil.checkDeviceType(hapMetadataModel.getEntryDeviceTypes(),
                                    deviceType)
                                    && validateDistroFilter(hapMetadataModelList, hapMetadataModel,
                                            deviceItem.getApiVersion(), deviceType)))) {
                String symbolInDiffOS = outputPath.contains("\\")
                        ? "\\"
                        : "/";

                if (hapMetadataModel.isSigned()) {
                    String hapName = hapMetadataModel.getHapName();
                    hapPath = outputPath + symbolInDiffOS + hapName;
                    break;
                }

                String hapName = hapMetadataModel.getHapName();
                hapPath = outputPath + symbolInDiffOS + hapName;
            }
        }
        return hapPath;
    }

    /**
     * The API-version filter only matters when at least two entry HAPs match the device type, and
     * otherwise any candidate passes. A missing filter, API-version config, policy or value list
     * also passes. "include" requires the device API version to be listed, and any other policy is
     * treated as an exclusion. With the values ["8","9"] and device version "9", include passes
     * and any other policy fails.
     */
    private static boolean validateDistroFilter(List<HapMetadataModel> hapMetadataModelList,
            HapMetadataModel hapMetadataModel, String deviceApiVersion, String deviceType) {
        if (!hasSameDeviceTypeEntryModule(hapMetadataModelList, deviceType)) {
            return true;
        }
        HapMetadataModel.DistroFilter distroFilter = hapMetadataModel.getDistroFilter();
        if (hapMetadataModel.getDistroFilter() == null) {
            return true;
        }
        HapMetadataModel.DistroFilterConfig apiVersionDistro = distroFilter.getApiVersion();
        if (apiVersionDistro == null) {
            return true;
        }
        String apiVersionPolicy = apiVersionDistro.getPolicy();
        List<String> apiVersionList = apiVersionDistro.getValue();
        if (apiVersionPolicy == null || apiVersionList == null) {
            return true;
        }
        if ("include".equals(apiVersionPolicy)) {
            return apiVersionList.contains(deviceApiVersion);
        }
        return !apiVersionList.contains(deviceApiVersion);
    }

    /**
     * Fewer than two metadata entries can never reach the threshold, so the count is skipped.
     * Otherwise it counts the entries whose entry device types include the device type.
     */
    private static boolean hasSameDeviceTypeEntryModule(List<HapMetadataModel> hapMetadataModelList,
            String deviceType) {
        if (hapMetadataModelList.size() < SAME_DEVICE_TYPE_ENTRY_COUNT) {
            return false;
        }

        int matchDeviceTypeCount = 0;
        for (HapMetadataModel hapMetadataModel : hapMetadataModelList) {
            if (ProjectUtil.checkDeviceType(hapMetadataModel.getEntryDeviceTypes(), deviceType)) {
                matchDeviceTypeCount++;
            }
        }

        return matchDeviceTypeCount >= SAME_DEVICE_TYPE_ENTRY_COUNT;
    }

    /**
     * Prints the send message, then copies the local file with ddmlib's IDevice.pushFile. Any I/O,
     * timeout, sync or rejected-command exception is logged as a warning and reported as false.
     */
    private boolean pushHap(IDevice device, String localPath, String remotePath,
            ConsolePrinter printer) {
        if (device == null) {
            return false;
        }

        if (printer != null) {
            printer.stdout(String.format(Locale.ENGLISH, HarmonyHintBundle.message("hdc.file.send"),
                    localPath, remotePath));
        }
        try {
            device.pushFile(localPath, remotePath);
            return true;
        } catch (IOException | TimeoutException | SyncException | AdbCommandRejectedException e) {
            LOG.warn("Push hap failed: " + e.toString());
            return false;
        }
    }

    /**
     * Builds the uninstall shell command from a bundle message with the bundle name filled in,
     * then runs it and logs its start and result. A failure is traced. Without a bundle name, it
     * only warns and returns false.
     */
    private boolean uninstallHap() {
        Optional<String> packageName = getBundleName();
        if (packageName.isPresent()) {
            String name = getBundleName().isPresent() ? getBundleName().get() : null;
            LOG.info(String.format(Locale.ENGLISH, HarmonyLogBundle.message("start.uninstall"), name));
            String command = String.format(Locale.ENGLISH,
                    HarmonyHintBundle.message("uninstall.command"), name);
            boolean isUninstalled = DebuggerUtils.executeShellCommand(isDebug, myProject, device, command,
                    consolePrinter);
            LOG.info(String.format(Locale.ENGLISH, HarmonyLogBundle.message("end.uninstall.with.result"),
                    isUninstalled));
            if (!isUninstalled) {
                trace(TraceStage.UNINSTALL_HAP.getStageName(), TraceStatus.ERROR.getStatusName(),
                        UNINSTALL_HAP_FAILED);
            }
            return isUninstalled;
        } else {
            LOG.warn(HarmonyLogBundle.message("uninstall.hap.failed"));
            return false;
        }
    }

    /**
     * Runs only after installation, and only for cross-device runs. It formats the grant command
     * from a panel bundle message with the bundle name, and its result becomes the result of
     * perform.
     */
    private boolean grantPermission() {
        Optional<String> packageName = getBundleName();
        if (packageName.isPresent()) {
            String name = getBundleName().isPresent() ? getBundleName().get() : null;
            LOG.info(String.format(Locale.ENGLISH, HarmonyLogBundle.message("start.grant"), name));
            String command = String.format(Locale.ENGLISH,
                    HarmonyPanelBundle.message("grant.permission"), name);
            boolean isGrant = DebuggerUtils.executeShellCommand(isDebug, myProject, device, command,
                    consolePrinter);
            LOG.info(String.format(Locale.ENGLISH, HarmonyLogBundle.message("end.grant"), name, isGrant));
            return isGrant;
        } else {
            LOG.warn(HarmonyLogBundle.message("grant.permission.fail"));
            return false;
        }
    }

    /**
     * Returns nothing, so a failed stop or a missing bundle name is traced or logged but never
     * blocks deployment.
     */
    private void forceStopHap() {
        Optional<String> packageName = getBundleName();
        if (packageName.isPresent()) {
            String name = getBundleName().isPresent() ? getBundleName().get() : null;
            String command = String
                    .format(Locale.ENGLISH, HarmonyPanelBundle.message("force.stop"), name);
            boolean isForceStopHap = DebuggerUtils.executeShellCommand(isDebug, myProject, device,
                    command, consolePrinter);
            if (!isForceStopHap) {
                trace(TraceStage.STOP_HAP.getStageName(), TraceStatus.ERROR.getStatusName(),
                        HarmonyHintBundle.message("force.stop.failed"));
            }
        } else {
            LOG.warn(HarmonyLogBundle.message("force.stop.hap.fail"));
        }
    }

    /**
     * Every device command takes the bundle name from HosTestUtils. An empty Optional makes stop,
     * uninstall and grant skip their commands.
     */
    private Optional<String> getBundleName() {
        return HosTestUtils.getBundleNameOptional(launchAppInfo);
    }

    /**
     * Adds fields that depend on the configuration: OpenHarmony runs report non-distributed along
     * with the coverage flag, and Harmony runs report the cross-device flag and the module type
     * name. Common fields follow, including a device type queried again from the device on each
     * call, and the JSON is sent under the RUN_OHOS_TEST action. The start event passes a null
     * error message.
     */
    private void trace(String stage, String status, String errorMessage) {
        JSONObject details = new JSONObject();
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            OpenHarmonyTestRunConfiguration ohTestRunCig = (OpenHarmonyTestRunConfiguration) launchAppInfo
                    .getConfiguration();
            if (ohTestRunCig != null) {
                details.put("TestType", getTestTypeString(ohTestRunCig.getTestingType()));
                details.put("isDistributed", false);
                OhosModuleModel ohosModule = ohTestRunCig.getModule();
                details.put("moduleType", ohosModule == null ? "" : ohosModule.getModuleType());
                details.put("Language", getLanguageType(ohTestRunCig.getTestType()));
                details.put("isRunWithCoverage", ohTestRunCig.getIsRunWithCoverage());
            }
        } else if (launchAppInfo.getConfiguration() instanceof HarmonyTestRunConfiguration) {
            HarmonyTestRunConfiguration hoTestRunCig = (HarmonyTestRunConfiguration) launchAppInfo
                    .getConfiguration();
            if (hoTestRunCig != null) {
                details.put("TestType", getTestTypeString(hoTestRunCig.getTestingType()));
                details.put("isDistributed", hoTestRunCig.getRunCrossDeviceSelected());
                Module hosModule = hoTestRunCig.getConfigurationModule().getModule();
                details.put("moduleType", hosModule == null ? "" : hosModule.getModuleTypeName());
                details.put("Language", getLanguageType(hoTestRunCig.getTestType()));
            }
        }
        details.put("stage", stage);
        details.put("status", status);
        details.put("errorMessage", errorMessage);
        details.put("isDebug", isDebug);
        details.put("DeviceType", DebuggerUtils.getDeviceType(device));
        details.put("modelType", TraceModelType.HARMONY_OS.getModelType());
        String action = TraceAction.RUN_OHOS_TEST.getActionName();
        HosTestUtils.trace(action, details.toString());
    }

    /**
     * Maps test types 1 and 2 to JavaScript and ETS. Every other value, including 0, is reported
     * as Java.
     */
    private String getLanguageType(int testType) {
        if (testType == 1) {
            return TraceLanguage.JAVASCRIPT.getLanguage();
        } else if (testType == 2) {
            return TraceLanguage.ETS.getLanguage();
        } else {
            return TraceLanguage.JAVA.getLanguage();
        }
    }

    /**
     * Maps testing types 0, 1 and 2 to package, class and method, matching the package-test check
     * in setSuiteName. Any other value is reported as blank.
     */
    private String getTestTypeString(int testType) {
        String testTypeDetail;
        if (testType == 0) {
            testTypeDetail = TraceTestType.PACKAGE.getTestType();
        } else if (testType == 1) {
            testTypeDetail = TraceTestType.CLASS.getTestType();
        } else if (testType == 2) {
            testTypeDetail = TraceTestType.METHOD.getTestType();
        } else {
            testTypeDetail = TraceTestType.BLANK.getTestType();
        }
        return testTypeDetail;
    }
}
