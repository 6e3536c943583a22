/*
 * Holds the inputs for launching a HarmonyOS test run in one mutable object: the runner, target
 * device, argument map, run configuration, console printer, launch status and app launch info.
 * Each field starts null and is only filled by its setter, and no setter checks or copies its
 * value, so callers must set every field they later read.
 */
package com.huawei.deveco.hos.testframework.run.configuration;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;

import java.util.Map;

/**
 * Description: Test running configuration launch task parameter.
 */
public class HarmonyTestLaunchTaskParameter {
    private String runner;
    private IDevice device;
    /**
     * Kept by reference, so later changes to the caller's map also show through getArguments.
     */
    private Map<String, String> arguments;
    private HarmonyTestRunConfiguration configuration;
    private ProcessHandlerConsolePrinter consolePrinter;
    /**
     * Launch status and console printer are both process-handler objects, held here beside the
     * rest so one parameter object carries them all.
     */
    private ProcessHandlerLaunchStatus launchStatus;
    private LaunchAppInfo launchAppInfo;

    public String getRunner() {
        return this.runner;
    }

    public void setRunner(String runner) {
        this.runner = runner;
    }

    public IDevice getDevice() {
        return this.device;
    }

    public void setDevice(IDevice device) {
        this.device = device;
    }

    public Map<String, String> getArguments() {
        return this.arguments;
    }

    public void setArguments(Map<String, String> arguments) {
        this.arguments = arguments;
    }

    public HarmonyTestRunConfiguration getConfiguration() {
        return this.configuration;
    }

    public void setConfiguration(HarmonyTestRunConfiguration configuration) {
        this.configuration = configuration;
    }

    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return this.consolePrinter;
    }

    public void setConsolePrinter(ProcessHandlerConsolePrinter consolePrinter) {
        this.consolePrinter = consolePrinter;
    }

    public ProcessHandlerLaunchStatus getLaunchStatus() {
        return this.launchStatus;
    }

    public void setLaunchStatus(ProcessHandlerLaunchStatus launchStatus) {
        this.launchStatus = launchStatus;
    }

    public LaunchAppInfo getLaunchAppInfo() {
        return this.launchAppInfo;
    }

    public void setLaunchAppInfo(LaunchAppInfo launchAppInfo) {
        this.launchAppInfo = launchAppInfo;
    }
}
