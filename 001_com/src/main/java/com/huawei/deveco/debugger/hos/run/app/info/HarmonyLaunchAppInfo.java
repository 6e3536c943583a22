package com.huawei.deveco.debugger.hos.run.app.info;

import com.android.ddmlib.IDevice;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceItem;
import com.huawei.deveco.debugger.hos.deployment.HarmonyDeviceWrapper;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.debugger.ohos.deployment.OpenHarmonyDeviceItem;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

/**
 * Launch state for one project, held in APP_INFO_MAP. The constructor is private, so new instances
 * come only from getInstance.
 */
public class HarmonyLaunchAppInfo implements LaunchAppInfo {
    /**
     * Keyed by Project. ProjectListener.projectClosed removes the entry.
     */
    public static final Map<Project, HarmonyLaunchAppInfo> APP_INFO_MAP = new ConcurrentHashMap<>();
    private static final Logger LOG = Logger.getInstance(HarmonyLaunchAppInfo.class);
    /**
     * Filled only by the super-mode init, or by the single-device init when the device item is a
     * HarmonyDeviceItem.
     */
    private final Map<IDevice, Module> deviceModuleMap = new HashMap<>();
    /**
     * HashMap, so iteration order is undefined. With several modules, the "first" one returned by
     * getConfigurationModuleLaunchAppInfo is arbitrary.
     */
    private Map<Module, ModuleInfo> moduleLaunchAppInfoMap = new HashMap<>();
    private Map<String, String> shapeAndResolution;
    private ModuleWrapper moduleWrapper;
    private RunConfiguration configuration;
    private boolean isDeployMultiHap;
    private boolean isReinstall;
    private boolean canRun;
    private boolean isDebug;
    private Executor executor;
    private ProgramRunner runner;
    private ConsoleView consoleView;
    private boolean isTest;
    // Whether this APP is super App
    private boolean isSuperApp;
    /**
     * Both start times are epoch milliseconds set at the end of a successful init. They stay 0
     * until then.
     */
    private long startSuperDeviceDebugTime;
    private long startSingleDeviceDebugTime;
    private DeviceItem deviceItem;
    private Project project;

    private HarmonyLaunchAppInfo() {
    }

    /**
     * Reset the super app flag and clear the device and module maps
     */
    public void clear() {
        // Only the flag and the two maps are reset; canRun, the device item and the configuration
        // keep their values.
        this.isSuperApp = false;
        this.deviceModuleMap.clear();
        this.moduleLaunchAppInfoMap.clear();
    }

    /**
     * Initialize the launchInfo
     *
     * @param moduleWrapper the module that the app belongs to
     * @param isDeployMultiHap whether multiple haps are deployed
     * @param isReinstall whether the app is reinstalled
     * @param configuration running configuration
     * @param project the project that the app belongs to
     */
    public void init(ModuleWrapper moduleWrapper, Boolean isDeployMultiHap, Boolean isReinstall,
                     RunConfiguration configuration, Project project) {
        // Cleared first so modules from an earlier launch never mix with this one.
        clear();
        this.moduleWrapper = moduleWrapper;
        this.configuration = configuration;
        // Unboxing: a null Boolean argument throws NullPointerException here.
        this.isDeployMultiHap = isDeployMultiHap;
        this.isReinstall = isReinstall;
        this.project = project;
        Module module = null;
        // A module is resolved only for non-OHOS wrappers. Otherwise init returns with canRun set to
        // false.
        if (!moduleWrapper.isOhosModule()) {
            module = moduleWrapper.getHosModule();
        }
        if (module == null) {
            this.canRun = false;
            return;
        }
        ModuleInfo moduleInfo = new ModuleInfo();
        // setDeviceItem must be called before init, because the device item type chooses the
        // ModuleInfo variant. With any other type, moduleInfo is left uninitialized but is still
        // checked by canExecute.
        if (deviceItem instanceof OpenHarmonyDeviceItem) {
            moduleInfo.init(module, configuration.getName(), project);
        } else if (deviceItem instanceof HarmonyDeviceItem) {
            HarmonyDeviceWrapper harmonyDeviceWrapper = ((HarmonyDeviceItem) deviceItem).getHarmonyDevice();
            moduleInfo.init(module, harmonyDeviceWrapper, configuration.getName(), project);
            IDevice device = HarmonyDeviceWrapper.getDevice(harmonyDeviceWrapper);
            deviceModuleMap.put(device, module);
        } else {
            LOG.warn("deviceItem is not an instance of harmony or openHarmony.");
        }
        // The module and the start time are recorded only when the module can execute.
        this.canRun = moduleInfo.canExecute();
        if (!canRun) {
            return;
        }
        this.moduleLaunchAppInfoMap.put(module, moduleInfo);
        this.startSingleDeviceDebugTime = System.currentTimeMillis();
    }

    /**
     * Get the HarmonyLaunchAppInfo of the project, creating it if absent
     * @param project the project that the app belongs to
     * @return the object of HarmonyLaunchAppInfo
     */
    @Override
    public HarmonyLaunchAppInfo getInstance(Project project) {
        // Creates the instance lazily. Later calls for the same project return the stored one.
        if (APP_INFO_MAP.get(project) == null) {
            APP_INFO_MAP.put(project, new HarmonyLaunchAppInfo());
        }
        return APP_INFO_MAP.get(project);
    }

    /**
     * Initialize the app info for running in super mode
     *
     * @param deviceFutures a list for the devices and the modules the app belongs to
     * @param isDeployMultiHap whether multiple haps are deployed
     * @param isReinstall whether the app is reinstalled
     * @param configuration running configuration
     * @param project the project that the app belongs to
     */
    public void init(SuperDeviceFuturesWithModule deviceFutures,
                     Boolean isDeployMultiHap, Boolean isReinstall, RunConfiguration configuration, Project project) {
        clear();
        this.isDeployMultiHap = isDeployMultiHap;
        this.isReinstall = isReinstall;
        this.configuration = configuration;
        this.project = project;
        for (Pair<ListenableFuture<IDevice>, Module> crossPair : deviceFutures) {
            ModuleInfo moduleInfo = new ModuleInfo();
            ListenableFuture<IDevice> deviceFuture = crossPair.getFirst();
            Module module = crossPair.getSecond();
            IDevice device = null;
            try {
                // Blocks until each device future completes. A failed future skips only that pair;
                // an interrupt ends init.
                device = deviceFuture.get();
            } catch (InterruptedException | ExecutionException e) {
                LOG.info(String.format(Locale.ENGLISH, "Getting device exception: %s", e.getMessage()));
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                    canRun = false;
                    return;
                }
                continue;
            }
            moduleInfo.init(module, device, project);
            // The first module that cannot execute ends init. Pairs already added stay in the
            // maps, and isSuperApp stays false.
            canRun = moduleInfo.canExecute();
            if (!canRun) {
                return;
            }
            this.deviceModuleMap.put(device, module);
            this.moduleLaunchAppInfoMap.put(module, moduleInfo);
        }
        // When no device was obtained, super mode stays off and canRun is false.
        if (this.moduleLaunchAppInfoMap.isEmpty()) {
            canRun = false;
            return;
        }
        this.isSuperApp = true;
        this.startSuperDeviceDebugTime = System.currentTimeMillis();
    }

    /**
     * Judge whether the target project model of the project is not an OHOS project model
     *
     * @param project the project that the app belongs to
     * @return the judgment condition
     */
    public boolean canExecute(Project project) {
        // A project with no target model also yields true, since null is not an OhosProjectModel.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        return !(projectModel instanceof OhosProjectModel);
    }

    public boolean canRun() {
        return canRun;
    }

    @Override
    public boolean isDeployMultiHap() {
        return isDeployMultiHap;
    }

    @Override
    public ModuleWrapper getModuleWrapper() {
        return moduleWrapper;
    }

    /**
     * Set the device object
     * @param deviceItem the device that the app will run on
     */
    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    @Override
    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public String getHapPath() {
        ModuleInfo moduleInfo = getConfigurationModuleLaunchAppInfo();
        if (moduleInfo != null) {
            return moduleInfo.getHapPath();
        }
        return null;
    }

    @Override
    public String getHapName() {
        ModuleInfo moduleInfo = getConfigurationModuleLaunchAppInfo();
        if (moduleInfo != null) {
            return moduleInfo.getHapName();
        }
        return null;
    }

    @Override
    public String getAbilityName() {
        ModuleInfo moduleInfo = getConfigurationModuleLaunchAppInfo();
        if (moduleInfo != null) {
            return moduleInfo.getAbilityName();
        }
        return null;
    }

    public Project getProject() {
        return this.project;
    }

    @Override
    public boolean isReinstall() {
        return isReinstall;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setRunner(ProgramRunner runner) {
        this.runner = runner;
    }

    public void setConsoleView(ConsoleView consoleView) {
        this.consoleView = consoleView;
    }

    @Override
    public String getBundleName() {
        ModuleInfo moduleInfo = getConfigurationModuleLaunchAppInfo();
        if (moduleInfo != null) {
            return moduleInfo.getBundleName();
        }
        return null;
    }

    /**
     * Get the first module launch info, or an empty one if there is none
     * @return The <code>ModuleInfo</code> object of the first module
     */
    public ModuleInfo getConfigurationModuleLaunchAppInfo() {
        // Never returns null. With no modules recorded, a fresh uninitialized ModuleInfo is
        // returned.
        if (moduleLaunchAppInfoMap.size() > 0){
            Iterator<ModuleInfo> iterator = moduleLaunchAppInfoMap.values().iterator();
            return iterator.next();
        }
        return new ModuleInfo();
    }

    public Map<Module, ModuleInfo> getModuleLaunchAppInfoMap() {
        // Returns the live map, so callers see and can change this object's state.
        return this.moduleLaunchAppInfoMap;
    }

    /**
     * Get the bundle names of all modules
     * @return the bundle names, or an empty list if there are no modules
     */
    public List<String> getBundleNames() {
        // One name per module, in HashMap order. Names may repeat. The empty result is immutable.
        if (moduleLaunchAppInfoMap.size() > 0) {
            List<String> list = new ArrayList<>();
            Collection<ModuleInfo> values = moduleLaunchAppInfoMap.values();
            for (ModuleInfo value : values) {
                list.add(value.getBundleName());
            }
            return list;
        }
        return Collections.emptyList();
    }

    public ModuleInfo getLaunchAppInfoByModule(Module module) {
        // Returns null for a module that was never recorded.
        return moduleLaunchAppInfoMap.getOrDefault(module, null);
    }

    public Map<IDevice, Module> getDeviceModuleMap() {
        return deviceModuleMap;
    }

    /**
     * Get the running config info
     * @return <code>RunConfiguration</code> object
     */
    @Override
    public RunConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isSuperApp() {
        return this.isSuperApp;
    }

    @Override
    public boolean isTest() {
        return this.isTest;
    }

    public void setIsTest(boolean isTest) {
        this.isTest = isTest;
    }

    @Override
    public boolean isDebug() {
        return this.isDebug;
    }

    /**
     * Get launch information of current App
     *
     * @param device the device that the app will run on
     * @return The launch information of the current App
     */
    public ModuleInfo getLaunchAppInfo(IDevice device) {
        ModuleInfo launchAppInfo;
        // Super mode maps device to module to info, and an unknown device yields null. Single mode
        // ignores the device.
        if (isSuperApp) {
            launchAppInfo = moduleLaunchAppInfoMap.get(deviceModuleMap.get(device));
        } else {
            launchAppInfo = getConfigurationModuleLaunchAppInfo();
        }
        return launchAppInfo;
    }

    public Executor getExecutor() {
        return this.executor;
    }

    public ProgramRunner getRunner() {
        return this.runner;
    }

    public ConsoleView getConsoleView() {
        return this.consoleView;
    }

    @Override
    public void setShapeAndResolution(Map<String, String> shapeAndResolution) {
        this.shapeAndResolution = shapeAndResolution;
    }

    @Override
    public Map<String, String> getShapeAndResolution() {
        return this.shapeAndResolution;
    }

    public long getStartSingleDeviceDebugTime() {
        return this.startSingleDeviceDebugTime;
    }

    public long getStartSuperDeviceDebugTime() {
        return this.startSuperDeviceDebugTime;
    }
}
