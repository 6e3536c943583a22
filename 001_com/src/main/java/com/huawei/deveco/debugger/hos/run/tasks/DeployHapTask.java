/*
 * Deploys an application package (HAP) to a connected device as one step of a launch: it
 * force-stops the app, optionally uninstalls it, copies one or more HAP files into a fresh
 * temporary directory on the device, runs the package manager install on that directory, then
 * deletes the directory. perform drives the whole sequence and returns false as soon as a push or
 * the install fails. The HAP set comes from one of three paths, chosen by the launch info and run
 * configuration type: a single HAP, several HAPs gathered across accepted modules with a build
 * variant per HAP, or HAPs from the modules selected in an OpenHarmony run configuration.
 * Per-instance fields collect state during the push (an entry-HAP counter and the names later
 * reported to tracing), while a static map, shared by every instance, remembers which project last
 * deployed each bundle so that project's debug session can be stopped.
 */
package com.huawei.deveco.debugger.hos.run.tasks;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.SyncException;
import com.android.ddmlib.TimeoutException;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.common.BuildGradleUtil;
import com.huawei.deveco.debugger.hos.HarmonyConstants;
import com.huawei.deveco.debugger.hos.HarmonyDebugMessageBundle;
import com.huawei.deveco.debugger.hos.deployment.DeviceType;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ModuleInfo;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.build.OpenHarmonyBuildTask;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.HapMetadataParse;
import com.huawei.deveco.debugger.ohos.util.PathUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.execution.BeforeRunTask;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebuggerManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * These are the among tasks in the overall debug execution quest. DeployHapTask is responsible for executing the
 * deployment task. Firstly, it force-stops and, unless reinstalling, removes the previous HAP installed on the device,
 * then pushes the HAP from the local to the device, and finally installs it.
 */
public class DeployHapTask implements LaunchTask {
    private static final Logger LOG = Logger.getInstance(DeployHapTask.class);
    private static final String DEPLOY_HAP = "DEPLOY_HAP";
    /**
     * Shared by all task instances, keyed by bundle name; written only in uninstallHap, which
     * stops the debug session of the project stored here before replacing it with the current
     * project.
     */
    private static final Map<String, Project> BUNDLE_TO_PROJECT = new ConcurrentHashMap<>();
    private Project myProject;
    private IDevice device;
    private LaunchAppInfo launchAppInfo;
    private ProcessHandlerLaunchStatus launchStatus;
    private ProcessHandlerConsolePrinter consolePrinter;
    /**
     * Counts accepted HAPs that count as entry HAPs across every getHapListByMode call on this
     * instance and is never reset, so at most one such HAP is added per task.
     */
    private int entryNum;
    /**
     * Reported by the single-HAP install trace; set from the configured HAP names when there is
     * exactly one, and from the first filtered name in pushSingleHap.
     */
    private String installSingleHapName;
    /**
     * Comma-joined names reported by the multi-HAP install trace; built in setHapNames on the
     * pushMultiHap path only.
     */
    private String installMultiHapNames;

    /**
     * Constructor.
     */
    public DeployHapTask(Project project,
                         IDevice device,
                         LaunchAppInfo launchAppInfo,
                         ProcessHandlerLaunchStatus launchStatus,
                         ProcessHandlerConsolePrinter consolePrinter) {
        myProject = project;
        this.device = device;
        this.launchAppInfo = launchAppInfo;
        this.launchStatus = launchStatus;
        this.consolePrinter = consolePrinter;
    }

    /**
     * Returns an id of the task.
     *
     * @return the identity of the DeployHapTask.
     */
    @NotNull
    public String getId() {
        return DEPLOY_HAP;
    }

    /**
     * Handle errors that occur during deployment.
     * Does nothing.
     */
    public void processError() {
    }

    /**
     * Returns the description of the task.
     *
     * @return the description of the task.
     */
    @NotNull
    @Override
    public String getDescription() {
        return "Deploying HAP";
    }

    /**
     * Gets the duration of the task and returns it.
     *
     * @return the duration of the task.
     */
    @Override
    public int getDuration() {
        return 20;
    }

    /**
     * Executes the deployment task. Firstly, it force-stops and, unless reinstalling, removes the previous HAP
     * installed on the device, then pushes the HAP from the local to the device, and finally installs it.
     *
     * @return true if the deployment task succeeds. It returns false in other cases.
     */
    @Override
    public boolean perform() {
        LOG.info("Starting to execute the deployment task.");
        List<BeforeRunTask<?>> beforeRunTasks = launchAppInfo.getConfiguration().getBeforeRunTasks();
        ModuleWrapper moduleWrapper = launchAppInfo.getModuleWrapper();
        // The release-package check only runs for debug launches of modules that report themselves
        // as OHOS modules.
        if (launchAppInfo.isDebug() && moduleWrapper != null && moduleWrapper.isOhosModule()) {
            // Despite its name, the flag is true when no before-run task is an
            // OpenHarmonyBuildTask, so the release check applies only when the launch is not
            // preceded by such a build.
            boolean hasOpenHarmonyBuildTask = beforeRunTasks.stream().noneMatch(beforeRunTask -> beforeRunTask instanceof OpenHarmonyBuildTask);
            if (hasOpenHarmonyBuildTask && DebuggerUtil.checkIsReleasePack(launchAppInfo, myProject)) {
                consolePrinter.stderr("Debugging does not support packaging in release mode.");
                return false;
            }
        }

        // Stopping first means the running process does not hold the old install while it is
        // replaced; the stop result is only logged and never blocks the deployment.
        forceStopHap();
        // A reinstall keeps the existing package and relies on "-r" in installHap. Otherwise the
        // bundle is uninstalled, except for OpenHarmony modules that ProjectUtil reports as
        // shared.
        if (!launchAppInfo.isReinstall()) {
            if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
                OpenHarmonyLaunchAppInfo openHarmonyLaunchAppInfo = (OpenHarmonyLaunchAppInfo) launchAppInfo;
                OhosModuleModel module = openHarmonyLaunchAppInfo.getModule();
                if (!ProjectUtil.isSharedModule(module)) {
                    uninstallHap();
                }
            } else {
                uninstallHap();
            }
        }
        // A UUID with its dashes removed (32 hex characters) gives every run its own remote
        // directory, so files from earlier deployments are not picked up by "bm install -p".
        String tempDir = UUID.randomUUID().toString().replace("-", "");
        if (launchAppInfo.isDeployMultiHap()) {
            if (launchAppInfo.getConfiguration() instanceof OpenHarmonyRunConfiguration) {
                OpenHarmonyRunConfiguration runConfiguration = (OpenHarmonyRunConfiguration) launchAppInfo.getConfiguration();
                // The && short-circuits, so nothing is installed unless every HAP was pushed; a
                // failed push leaves the temporary directory on the device because only installHap
                // removes it.
                return pushOhosMultiHap(tempDir, runConfiguration) && installHap(tempDir);
            } else {
                return pushMultiHap(tempDir) && installHap(tempDir);
            }
        } else {
            return pushSingleHap(tempDir) && installHap(tempDir);
        }
    }

    /**
     * Install HAP to the device.
     *
     * @param tempDir temporary work directory.
     * @return true if the deployment task succeeds. It returns false in other cases.
     */
    private boolean installHap(String tempDir) {
        // The install targets the whole temporary directory, so every HAP pushed into it is
        // installed by one command.
        String path = HarmonyConstants.REMOTE_OUTPUT_PATH + tempDir + File.separator;
        // File.separator is a backslash on Windows hosts, so the path is converted to forward
        // slashes before it is used in a device shell command.
        String remotePath = FileUtil.toSystemIndependentName(path);
        String command;
        if (launchAppInfo.isReinstall()) {
            command = String.format(Locale.ENGLISH, "bm install -r -p %s", remotePath);
        } else {
            command = String.format(Locale.ENGLISH, "bm install -p %s", remotePath);
        }
        LOG.info(String.format(Locale.ENGLISH, "Starting to install to %s.", remotePath));
        boolean isDebug = launchAppInfo.isDebug();
        long startTime = System.currentTimeMillis();
        boolean isSuccess = DebuggerUtils.executeShellCommand(isDebug, myProject, device, command, consolePrinter);
        // Elapsed time covers only the install command, not the directory cleanup that follows.
        installHapTrackPoint(launchAppInfo.isDeployMultiHap(), isSuccess, System.currentTimeMillis() - startTime);
        LOG.info(String.format(Locale.ENGLISH, "Ending install with result: %b", isSuccess));
        String removeDir = FileUtil.toSystemIndependentName(HarmonyConstants.REMOTE_OUTPUT_PATH + tempDir);
        String rmCmd = String.format(Locale.ENGLISH, "rm -rf %s", removeDir);
        LOG.info(String.format(Locale.ENGLISH, "Removing temporary directory %s", removeDir));
        // The temporary directory is removed whether or not the install succeeded; the removal
        // result is logged but does not change the returned value.
        boolean hasRemoved = DebuggerUtils.executeShellCommand(isDebug, myProject, device, rmCmd, consolePrinter);
        LOG.info(String.format(Locale.ENGLISH, "Ending remove temp directory with result: %b", hasRemoved));
        return isSuccess;
    }

    /**
     * Builds the list of HAPs from one module's build directory that may be installed on this
     * device. Names come as a comma-separated string chosen by device type, for example
     * "a.hap,b.hap" giving two candidates, and each is kept only if getHapListByMode accepts it.
     */
    private List<String> getConfigurationModuleHapList(String buildPath) {
        List<String> hapNameList = new ArrayList<>();
        String deviceType = DebuggerUtils.getDeviceType(device);
        String hapNameString = DebuggerUtils.getHapNameByDeviceType(deviceType, buildPath, myProject);
        // With no HAP for this device type the empty list is returned; the console message and
        // notification are only shown when a console printer exists.
        if (hapNameString == null || hapNameString.length() == 0) {
            LOG.warn("Hap name is empty.");
            if (consolePrinter != null) {
                consolePrinter.stderr(String.format(Locale.ENGLISH, HarmonyDebugMessageBundle.message("DEVICE_TYPE_MISMATCH")));
                DebuggerUtil.notifyError(HarmonyDebugMessageBundle.message("DEVICE_TYPE_MISMATCH"), myProject);
            }
            return hapNameList;
        }
        String[] hapNameArray = hapNameString.split(",");
        if (hapNameArray.length == 1) {
            installSingleHapName = hapNameArray[0];
        }
        Module module = null;
        int apiVersion = 0;
        // Module and API version are only available from HarmonyLaunchAppInfo; for other launch
        // info the module stays null and the API version stays 0.
        if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            module = ((HarmonyLaunchAppInfo) launchAppInfo).getLaunchAppInfo(device).getModule();
            apiVersion = ((HarmonyLaunchAppInfo) launchAppInfo).getLaunchAppInfo(device).getApiVersion();
        }
        for (String name : hapNameArray) {
            String localPath = PathUtil.getHapPath(buildPath, name);
            Optional<JSONObject> jsonObj = DebuggerUtils.getJSONByHap(localPath, myProject);
            // A HAP whose metadata cannot be read ends the scan early and returns whatever was
            // accepted so far.
            if (jsonObj.isEmpty()) {
                return hapNameList;
            }
            getHapListByMode(hapNameList, name, module, jsonObj.get(), apiVersion);
        }
        return hapNameList;
    }

    private boolean pushSingleHap(String tempDir) {
        List<String> hapNameList = new ArrayList<>();
        String buildPath;
        // OpenHarmony launches push exactly the HAP named by the launch info; Harmony launches
        // push the filtered list from the module's build directory; any other launch info type
        // fails the deployment.
        if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
            buildPath = ((OpenHarmonyLaunchAppInfo) launchAppInfo).getBuildPath();
            hapNameList.add(launchAppInfo.getHapName());
        } else if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            ModuleInfo moduleInfo = ((HarmonyLaunchAppInfo) launchAppInfo).getLaunchAppInfo(device);
            buildPath = moduleInfo.getBuildPath();
            hapNameList = getConfigurationModuleHapList(buildPath);
            if (!checkCanPushHap(hapNameList)) {
                return false;
            }
            // Overwrites the name recorded in getConfigurationModuleHapList with the first HAP
            // that passed the filters, which is the one the install trace reports.
            if (hapNameList.size() >= 1) {
                installSingleHapName = hapNameList.get(0);
            }
        } else {
            return false;
        }
        return isSuccessPushSingleHap(hapNameList, buildPath, tempDir, device);
    }

    private boolean pushMultiHap(String tempDir) {
        ModuleInfo moduleInfo = null;
        if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            moduleInfo = ((HarmonyLaunchAppInfo) launchAppInfo).getLaunchAppInfo(device);
        }
        if (moduleInfo == null) {
            return false;
        }
        // Maps each HAP name to the build variant of the module that produced it, so
        // isSuccessPushMultiHap can find the matching output directory.
        final Map<String, String> variantMapper = new HashMap<>();
        List<String> hapNameList = getConfigurationModuleHapList(moduleInfo.getBuildPath());
        if (!checkCanPushHap(hapNameList)) {
            return false;
        }
        Module curModule = moduleInfo.getModule();
        // Copied before other modules append to hapNameList, so only the current module's own HAPs
        // receive its build variant in the loop below.
        List<String> curModuleHaps = new ArrayList<>(hapNameList);
        List<Module> listModules = ProjectUtils.getAcceptedModules(myProject);
        for (Module module : listModules) {
            HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
            if (harmonyFacet == null) {
                // Any accepted module without a HarmonyFacet aborts the whole multi-HAP
                // deployment.
                return false;
            }
            String buildVariant = harmonyFacet.getFacetProperties().getSelectedBuildVariant();
            if (module.equals(curModule)) {
                for (String hapName : curModuleHaps) {
                    variantMapper.put(hapName, buildVariant);
                }
                continue;
            }
            if (!getHapNameList(module, moduleInfo, hapNameList, variantMapper, buildVariant)) {
                return false;
            }
        }
        String deviceType = DebuggerUtils.getDeviceType(device);
        // All HAPs in the multi-HAP path are read from one package subdirectory derived from the
        // device type and the current module.
        String pkgName = mapperDeviceTypeToPkgName(deviceType, moduleInfo.getModule());
        setHapNames(hapNameList);
        return isSuccessPushMultiHap(hapNameList, variantMapper, pkgName, tempDir, device);
    }

    /**
     * Appends another module's device-matching HAPs to hapNameList and records their variant. A
     * module with no matching HAP only raises a warning and returns true so the deployment
     * continues; an invalid HAP name or unreadable metadata returns false and stops it.
     */
    private boolean getHapNameList(Module module,
                                   ModuleInfo moduleInfo,
                                   List<String> hapNameList,
                                   Map<String, String> variantMapper,
                                   String buildVariant) {
        BuildPathInfo buildPathInfo = new BuildPathInfo(module);
        String path = buildPathInfo.getHapOutputDir(buildVariant);
        String deviceType = DebuggerUtils.getDeviceType(device);
        String hapNames = DebuggerUtils.getHapNameByDeviceType(deviceType, path, myProject);
        if (StringUtils.isEmpty(hapNames)) {
            DebuggerUtil.notify(HarmonyDebugMessageBundle.message("DEVICE_TYPE_MISMATCH"), myProject,
                NotificationType.WARNING);
            return true;
        }
        String[] hapNameArray = hapNames.split(",");
        for (String hapName : hapNameArray) {
            if (!DebuggerUtils.checkHapName(hapName, myProject)) {
                return false;
            }
            String localHapPath = PathUtil.getHapPath(path, hapName);
            Optional<JSONObject> obj = DebuggerUtils.getJSONByHap(localHapPath, myProject);
            if (obj.isEmpty()) {
                return false;
            }
            getHapListByMode(hapNameList, hapName, module, obj.get(), moduleInfo.getApiVersion());
            // The variant is recorded for every name in the module's list, including names that
            // getHapListByMode filtered out.
            variantMapper.put(hapName, buildVariant);
        }
        return true;
    }

    private boolean isSuccessPushMultiHap(List<String> hapList,
                                          Map<String, String> mapper,
                                          String pkgName,
                                          String tempDir,
                                          IDevice device) {
        if (hapList.size() < 1) {
            return false;
        }
        String buildPath = null;
        long startTime = System.currentTimeMillis();
        for (String name : hapList) {
            if (mapper != null && mapper.size() > 0) {
                String projectPath = myProject.getBasePath();
                String buildVariant = mapper.get(name);
                // For example, with variant "debug" and package directory "x", the local directory
                // becomes the project base path joined with "build/outputs/hap/debug/x"; Paths.get
                // drops the doubled separators.
                buildPath = Paths.get(projectPath, getProjectHapDir(buildVariant), pkgName).toString();
            }
            // Pushing stops at the first failure, so HAPs already pushed stay in the temporary
            // directory until a later cleanup.
            if (!pushHap(buildPath, name, tempDir, device)) {
                return false;
            }
        }
        tracePushHap(hapList, startTime);
        return true;
    }

    private boolean pushHap(String buildPath, String hapName, String tempDir, IDevice device) {
        String localPath = PathUtil.getHapPath(buildPath, hapName);
        // Each HAP keeps its own file name inside the temporary directory that installHap later
        // installs as a whole.
        String path = HarmonyConstants.REMOTE_OUTPUT_PATH + tempDir + File.separator + hapName;
        String remotePath = FileUtil.toSystemIndependentName(path);
        LOG.info(String.format(Locale.ENGLISH, "Starting to push %s to %s.", localPath, remotePath));
        return pushHap(device, localPath, remotePath);
    }

    private void tracePushHap(List<String> hapList, long startTime) {
        if (launchAppInfo.isDeployMultiHap()) {
            TraceHelp.tracePushMultiHap(hapList, System.currentTimeMillis() - startTime);
        } else {
            // The single-HAP trace reports only the first name; both callers return false on an
            // empty list before reaching this.
            TraceHelp.tracePushSingleHap(hapList.get(0), System.currentTimeMillis() - startTime);
        }
    }

    private boolean pushOhosMultiHap(String tempDir, OpenHarmonyRunConfiguration runConfiguration) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(myProject);
        // Only the modules selected in the run configuration are deployed; an empty selection
        // fails the deployment.
        List<OhosModuleModel> installModuleList = ProjectUtil.getSelectMultiModules(projectModel, runConfiguration);
        if (installModuleList.size() < 1) {
            return false;
        }
        // A LinkedHashMap keeps the modules' order for pushing. A HAP name that repeats keeps its
        // first position but takes the later module's path.
        Map<String, String> hapNameWithPathMap = new LinkedHashMap<>();
        for (OhosModuleModel module : installModuleList) {
            String moduleBuildPath = PathUtil.getBuildHapOutputDir(module);
            String hapName = HapMetadataParse.getHapName(myProject, module, launchAppInfo.getDeviceItem());
            if (hapName == null) {
                // Modules for which no HAP name can be resolved for the chosen device are skipped
                // rather than failing the deployment.
                continue;
            }
            String hapPath = PathUtil.getHapPath(moduleBuildPath, hapName);
            if (StringUtils.isNotEmpty(hapName) && StringUtils.isNotEmpty(hapPath)) {
                hapNameWithPathMap.put(hapName, hapPath);
            }
        }
        return isSuccessPushOhosHap(hapNameWithPathMap, tempDir, device);
    }

    /**
     * Pushes each HAP under its own name into the temporary directory and stops at the first
     * failure; the trace lists only HAPs that were pushed, in map order.
     */
    private boolean isSuccessPushOhosHap(Map<String, String> hapNamePathMap, String tempDir, IDevice device) {
        if (hapNamePathMap.size() < 1) {
            return false;
        }
        List<String> ohosHapNameList = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        for (Map.Entry<String, String> entrySet : hapNamePathMap.entrySet()) {
            String localPath = entrySet.getValue();
            String path = HarmonyConstants.REMOTE_OUTPUT_PATH + tempDir + File.separator + entrySet.getKey();
            String remotePath = FileUtil.toSystemIndependentName(path);
            LOG.info(String.format(Locale.ENGLISH, "Starting to push %s to %s.", localPath, remotePath));
            if (!pushHap(device, localPath, remotePath)) {
                return false;
            }
            ohosHapNameList.add(entrySet.getKey());
        }
        if (launchAppInfo.isDeployMultiHap()) {
            TraceHelp.tracePushMultiHap(ohosHapNameList, System.currentTimeMillis() - startTime);
        } else {
            TraceHelp.tracePushSingleHap(ohosHapNameList.get(0), System.currentTimeMillis() - startTime);
        }
        return true;
    }

    private void setHapNames(List<String> list) {
        // Every name is followed by a comma, so ["a.hap", "b.hap"] becomes "a.hap,b.hap," and an
        // empty list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        for (String hapName : list) {
            stringBuilder.append(hapName).append(",");
        }
        installMultiHapNames = stringBuilder.toString();
    }

    /**
     * Get the path of the HAP product directory, relative to the project.
     *
     * @param buildVariant build variant
     * @return Path of the HAP product directory.
     */
    public static String getProjectHapDir(String buildVariant) {
        // For example "debug" gives "/build/outputs/hap/debug/"; the leading slash is harmless
        // because callers join it with Paths.get.
        return String.format(Locale.ENGLISH, "/build/outputs/hap/%s/", buildVariant);
    }

    /**
     * Maps a device type to the directory name of its release package.
     *
     * @param deviceTypeName The type of the device.
     * @param module module
     * @return packageName
     */
    private String mapperDeviceTypeToPkgName(String deviceTypeName, Module module) {
        // Device types other than "watch" map straight through DeviceType. A null or "watch" type
        // falls through to the module's configured device types and picks "wearable" if listed,
        // else "watch".
        if (deviceTypeName != null && !deviceTypeName.equals("watch")) {
            DeviceType deviceType = DeviceType.getDeviceType(deviceTypeName);
            return deviceType.value();
        }
        JSONArray deviceTypes = ProjectUtils.getDeviceType(module);
        for (int i = 0; i < deviceTypes.size(); i++) {
            if (deviceTypes.get(i).equals("wearable")) {
                return "wearable";
            }
        }
        return "watch";
    }

    /**
     * Decides whether one HAP joins the list, appending in place. Without a facet for the module
     * it shows an error and adds nothing; projects that ProjectUtil marks multi-bytecode use the
     * compile-mode rules, others use the module-type rules.
     */
    private void getHapListByMode(List<String> hapNames,
                                  String hapName,
                                  Module module,
                                  JSONObject jsonObj,
                                  int apiVersion) {
        HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
        if (harmonyFacet == null) {
            DebuggerUtil.notifyError("Module missing.", myProject);
            return;
        }
        String moduleType = harmonyFacet.getFacetProperties().getModuleType();
        if (BuildGradleUtil.isMultiBytecode(myProject)) {
            isBothMode(harmonyFacet, jsonObj, hapNames, hapName, apiVersion);
        } else {
            isNoBothMode(moduleType, jsonObj, hapNames, hapName, apiVersion);
        }
    }

    /**
     * In multi-bytecode projects a feature module's HAP is kept only if it is ark-compiled. For
     * other modules, compile mode "ark" accepts ark-compiled HAPs and "d8" accepts the rest, and
     * each accepted one increments entryNum so only the first is added.
     */
    private void isBothMode(HarmonyFacet harmonyFacet,
                            JSONObject jsonObj,
                            List<String> hapNames,
                            String hapName,
                            int apiVersion) {
        String arkOrd8 = harmonyFacet.getFacetProperties().getCompileModeType();
        String moduleType = harmonyFacet.getFacetProperties().getModuleType();
        // The distro filter runs first, so a HAP rejected by it never touches entryNum.
        if (!isCanPushHap(jsonObj, apiVersion)) {
            return;
        }
        if ("feature".equals(moduleType) && isArkOrd8(jsonObj)) {
            hapNames.add(hapName);
        } else {
            if ("ark".equals(arkOrd8) && isArkOrd8(jsonObj)) {
                entryNum++;
                if (entryNum <= 1) {
                    hapNames.add(hapName);
                }
            }
            if ("d8".equals(arkOrd8) && !isArkOrd8(jsonObj)) {
                entryNum++;
                if (entryNum <= 1) {
                    hapNames.add(hapName);
                }
            }
        }
    }

    private void isNoBothMode(String moduleType,
                              JSONObject jsonObj,
                              List<String> hapNames,
                              String hapName,
                              int apiVersion) {
        // Filtered HAPs of "entry" modules share one counter, so only the first entry HAP across
        // all modules is kept; HAPs of any other module type are all kept.
        if (!isCanPushHap(jsonObj, apiVersion)) {
            return;
        }
        if (moduleType.equals("entry")) {
            entryNum++;
            if (entryNum <= 1) {
                hapNames.add(hapName);
            }
        } else {
            hapNames.add(hapName);
        }
    }

    private boolean isSuccessPushSingleHap(List<String> hapList,
                                           String buildPath,
                                           String tempDir,
                                           IDevice device) {
        // An empty list fails the push, which also prevents the install from running.
        if (hapList.size() < 1) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        for (String name : hapList) {
            if (!pushHap(buildPath, name, tempDir, device)) {
                return false;
            }
        }
        tracePushHap(hapList, startTime);
        return true;
    }

    /**
     * A null device fails the push. The printed line shows the user an equivalent command-line
     * transfer, while the actual copy goes through the device's sync service.
     */
    private boolean pushHap(IDevice device, String localPath, String remotePath) {
        if (device == null) {
            return false;
        }
        if (consolePrinter != null) {
            consolePrinter.stdout(String.format(Locale.ENGLISH, "$ hdc file send %s %s", localPath, remotePath));
        }
        try {
            device.pushFile(localPath, remotePath);
        } catch (IOException | TimeoutException | SyncException | AdbCommandRejectedException e) {
            LOG.warn(e.toString());
            return false;
        }
        LOG.info("End pushing successfully.");
        return true;
    }

    /**
     * Uninstall HAP and stop the debug session of the project that last deployed the same bundle.
     *
     * @return true if the uninstall command succeeds. It returns false in other cases.
     */
    private boolean uninstallHap() {
        String packageName = launchAppInfo.getBundleName();
        LOG.info(String.format(Locale.ENGLISH, "Starting to uninstall %s.", packageName));
        String command = String.format(Locale.ENGLISH, "bm uninstall %s", packageName);
        boolean isDebug = launchAppInfo.isDebug();
        boolean hasUninstalled = DebuggerUtils.executeShellCommand(isDebug, myProject, device, command, consolePrinter);
        // Defaults to the current project when this bundle has never been recorded, so the first
        // run stops the current project's own active session.
        Project lastProject = BUNDLE_TO_PROJECT.getOrDefault(packageName, myProject);
        // The session is only looked up while the recorded project is still open; a closed project
        // is skipped.
        if (lastProject.isOpen()) {
            XDebugSession currentSession = XDebuggerManager.getInstance(lastProject).getCurrentSession();
            if (currentSession != null) {
                currentSession.stop();
            }
        }
        // Recording after the stop makes the current project the one whose session is stopped on
        // the next uninstall of this bundle.
        BUNDLE_TO_PROJECT.put(packageName, myProject);
        LOG.info(String.format(Locale.ENGLISH, "Ending uninstall with result: %b", hasUninstalled));
        return hasUninstalled;
    }

    /**
     * Force stop the HAP that is going to be installed.
     */
    private void forceStopHap() {
        String packageName = launchAppInfo.getBundleName();
        String command = String.format(Locale.ENGLISH, "am force-stop %s", packageName);
        LOG.info(String.format(Locale.ENGLISH, "Force stopping %s", packageName));
        boolean isDebug = launchAppInfo.isDebug();
        boolean isStopped = DebuggerUtils.executeShellCommand(isDebug, myProject, device, command, consolePrinter);
        LOG.info(String.format(Locale.ENGLISH, "Ending force stop with result: %b", isStopped));
    }

    /**
     * Check if Hap can be pushed to device.
     *
     * @param jsonObj json object.
     * @param apiVersion api version.
     * @return if you can install the hap,it will return true.
     */
    private boolean isCanPushHap(JSONObject jsonObj, int apiVersion) {
        // Delegates to the distro filter, which compares the HAP metadata against the launch API
        // version.
        return DebuggerUtils.isDistroFilter(jsonObj, apiVersion);
    }

    /**
     * Check if Hap can be pushed to device.
     *
     * @param hapList list of hap names.
     * @return if you can install the hap,it will return true.
     */
    private boolean checkCanPushHap(List<String> hapList) {
        // An empty list is reported as an API version mismatch both in the console, when a printer
        // exists, and as an IDE notification.
        if (hapList.size() == 0) {
            if (consolePrinter != null) {
                consolePrinter.stderr(String.format(Locale.ENGLISH,
                    "The apiVersion of the target device does not match that configured in the config.json file."));
            }
            DebuggerUtil.notifyError(
                "The apiVersion of the target device does not match that configured in the config.json file.",
                myProject);
            return false;
        }
        return true;
    }

    /**
     * Check if the hap is compiled by ark.
     *
     * @param jsonObj json object.
     * @return true: Ark. false: d8.
     */
    private boolean isArkOrd8(JSONObject jsonObj) {
        // Walks module, then distro, then virtualMachine; a missing level at any step yields an
        // empty Optional. Any value present counts as ark-compiled, whatever it is.
        Optional<String> object = Optional.ofNullable(jsonObj.getJSONObject("module"))
            .map(value -> value.getJSONObject("distro"))
            .map(data -> data.getString("virtualMachine"));
        return object.isPresent();
    }

    /**
     * Chooses the multi- or single-HAP install trace and reports the names recorded during the
     * push, the success flag, the install duration and the failure reason from DebuggerUtils.
     */
    private void installHapTrackPoint(boolean isMultiHap, boolean isSuccess, long takeTime) {
        if (isMultiHap) {
            TraceHelp.traceInstallMultiHap("hos", installMultiHapNames, isSuccess,
                DebuggerUtils.getFailReason(), takeTime);
        } else {
            TraceHelp.traceInstallSingleHap("hos", installSingleHapName, isSuccess,
                DebuggerUtils.getFailReason(), takeTime);
        }
    }
}
