/*
 * Groups everything a super-app launch task needs into one mutable holder: the project, the launch
 * info, the run statistics, the Harmony app launch info, the device futures, and a map from each
 * device to its run content descriptor. Each field starts as null and is filled through its
 * setter. Each getter returns the stored reference exactly as it was set. Because nothing here
 * checks the values, the code that builds the holder must set every field its consumers read.
 */
package com.huawei.deveco.debugger.hos.superapp;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.stats.RunStats;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

import java.util.Map;

public class HarmonySuperLaunchTaskParameters {
    private Project project;
    private LaunchInfo launchInfo;
    private RunStats stats;
    private HarmonyLaunchAppInfo harmonyLaunchAppInfo;
    private SuperDeviceFuturesWithModule deviceFutures;
    /**
     * The setter stores the caller's map itself rather than a copy, so the holder and the caller
     * share it and see each other's changes to device entries.
     */
    private Map<IDevice, RunContentDescriptor> deviceRunContentMap;

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    public void setLaunchInfo(LaunchInfo launchInfo) {
        this.launchInfo = launchInfo;
    }

    public RunStats getStats() {
        return stats;
    }

    public void setStats(RunStats stats) {
        this.stats = stats;
    }

    public HarmonyLaunchAppInfo getHarmonyLaunchAppInfo() {
        return harmonyLaunchAppInfo;
    }

    public void setHarmonyLaunchAppInfo(HarmonyLaunchAppInfo harmonyLaunchAppInfo) {
        this.harmonyLaunchAppInfo = harmonyLaunchAppInfo;
    }

    public SuperDeviceFuturesWithModule getDeviceFutures() {
        return deviceFutures;
    }

    public void setDeviceFutures(SuperDeviceFuturesWithModule deviceFutures) {
        this.deviceFutures = deviceFutures;
    }

    public Map<IDevice, RunContentDescriptor> getDeviceRunContentMap() {
        return deviceRunContentMap;
    }

    public void setDeviceRunContentMap(Map<IDevice, RunContentDescriptor> deviceRunContentMap) {
        this.deviceRunContentMap = deviceRunContentMap;
    }
}
