/*
 * Holds, as a mutable bean, what launching an OpenHarmony test run needs. Each field starts null
 * and is filled through its setter, and the getters return the stored references as they are, with
 * no copying or checks.
 */
package com.huawei.deveco.ohos.testframework.tasks;

import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;

import java.util.Map;

/**
 * What the launch of an OpenHarmony test run needs: the test runner and its arguments, the device, the test
 * configuration, the console and launch status of the run, and the app launched.
 */
public class OpenHarmonyTestLaunchParameters {
    private String runner;

    private Devices device;

    /**
     * The map is kept by reference, so changes the caller makes to it after setArguments are seen
     * through getArguments.
     */
    private Map<String, String> arguments;

    private OpenHarmonyTestRunConfiguration configuration;

    /**
     * The printer and the launch status each hold a process handler of their own; this class does
     * not tie them to each other.
     */
    private OpenHarmonyConsolePrinter consolePrinter;

    private OpenHarmonyLaunchStatus launchStatus;

    /**
     * Stays null until setLaunchAppInfo is called, so readers must allow for a launch with no app
     * info.
     */
    private OpenHarmonyLaunchAppInfo launchAppInfo;

    public String getRunner() {
        return runner;
    }

    public void setRunner(String runner) {
        this.runner = runner;
    }

    public Devices getDevice() {
        return device;
    }

    public void setDevice(Devices device) {
        this.device = device;
    }

    public Map<String, String> getArguments() {
        return arguments;
    }

    public void setArguments(Map<String, String> arguments) {
        this.arguments = arguments;
    }

    public OpenHarmonyTestRunConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(OpenHarmonyTestRunConfiguration configuration) {
        this.configuration = configuration;
    }

    public OpenHarmonyConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    public void setConsolePrinter(OpenHarmonyConsolePrinter consolePrinter) {
        this.consolePrinter = consolePrinter;
    }

    public OpenHarmonyLaunchStatus getLaunchStatus() {
        return launchStatus;
    }

    public void setLaunchStatus(OpenHarmonyLaunchStatus launchStatus) {
        this.launchStatus = launchStatus;
    }

    public OpenHarmonyLaunchAppInfo getLaunchAppInfo() {
        return launchAppInfo;
    }

    public void setLaunchAppInfo(OpenHarmonyLaunchAppInfo launchAppInfo) {
        this.launchAppInfo = launchAppInfo;
    }
}
