/*
 * A mutable holder that bundles the project, test run configuration, launch info, stats, device
 * futures and per-device content map with one device's module, launch status and console printer.
 * It lets a cross-device test launch pass this state between steps as a single object. Every field
 * starts null and is set only through its setter. Setters assign the argument directly with no
 * checks, so each getter returns exactly what was last set.
 */
package com.huawei.deveco.hos.testframework.config;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.android.tools.idea.stats.RunStats;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.Map;

public class HarmonyTestCrossLaunchTaskParameter {
    private Project myProject;
    private HarmonyTestRunConfiguration myConfiguration;
    private LaunchInfo myLaunchInfo;
    private RunStats myStats;
    private SuperDeviceFuturesWithModule myDeviceFutures;
    /**
     * The setter stores the caller's map instance itself, so entries added through either
     * reference are seen through the other.
     */
    private Map<IDevice, RunContentDescriptor> myDeviceRunContentMap;
    /**
     * The Harmony-specific and general app info are separate fields set independently, so one may
     * be null while the other is set.
     */
    private HarmonyLaunchAppInfo harmonyLaunchAppInfo;
    private LaunchAppInfo launchAppInfo;

    /**
     * Nothing here ties device or module to the keys of myDeviceRunContentMap or to
     * myDeviceFutures; callers keep them consistent.
     */
    private IDevice device;
    private Module module;
    /**
     * The launch status and console printer are plain references; the holder never reads or
     * updates them itself.
     */
    private ProcessHandlerLaunchStatus launchStatus;
    private ProcessHandlerConsolePrinter consolePrinter;

    public Project getMyProject() {
        return myProject;
    }

    public HarmonyTestRunConfiguration getMyConfiguration() {
        return myConfiguration;
    }

    public LaunchInfo getMyLaunchInfo() {
        return myLaunchInfo;
    }

    public RunStats getMyStats() {
        return myStats;
    }

    public SuperDeviceFuturesWithModule getMyDeviceFutures() {
        return myDeviceFutures;
    }

    public Map<IDevice, RunContentDescriptor> getMyDeviceRunContentMap() {
        return myDeviceRunContentMap;
    }

    public HarmonyLaunchAppInfo getHarmonyLaunchAppInfo() {
        return harmonyLaunchAppInfo;
    }

    public void setMyProject(Project myProject) {
        this.myProject = myProject;
    }

    public void setMyConfiguration(HarmonyTestRunConfiguration myConfiguration) {
        this.myConfiguration = myConfiguration;
    }

    public void setMyLaunchInfo(LaunchInfo myLaunchInfo) {
        this.myLaunchInfo = myLaunchInfo;
    }

    public void setMyStats(RunStats myStats) {
        this.myStats = myStats;
    }

    public void setMyDeviceFutures(SuperDeviceFuturesWithModule myDeviceFutures) {
        this.myDeviceFutures = myDeviceFutures;
    }

    public void setMyDeviceRunContentMap(Map<IDevice, RunContentDescriptor> myDeviceRunContentMap) {
        this.myDeviceRunContentMap = myDeviceRunContentMap;
    }

    public void setHarmonyLaunchAppInfo(HarmonyLaunchAppInfo harmonyLaunchAppInfo) {
        this.harmonyLaunchAppInfo = harmonyLaunchAppInfo;
    }

    public IDevice getDevice() {
        return device;
    }

    public void setDevice(IDevice device) {
        this.device = device;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public ProcessHandlerLaunchStatus getLaunchStatus() {
        return launchStatus;
    }

    public void setLaunchStatus(ProcessHandlerLaunchStatus launchStatus) {
        this.launchStatus = launchStatus;
    }

    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    public void setConsolePrinter(ProcessHandlerConsolePrinter consolePrinter) {
        this.consolePrinter = consolePrinter;
    }

    public LaunchAppInfo getLaunchAppInfo() {
        return launchAppInfo;
    }

    public void setLaunchAppInfo(LaunchAppInfo launchAppInfo) {
        this.launchAppInfo = launchAppInfo;
    }
}
