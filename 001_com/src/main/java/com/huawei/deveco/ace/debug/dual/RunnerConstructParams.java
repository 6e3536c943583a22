/*
 * Mutable holder of the values a DualProgramRunner is built from. The runner constructor reads the
 * environment, client, debugger state and device type at once. The launch info, client, console
 * printer and debugger state are read again whenever a DualDebugProcess is created, because the
 * runner keeps this object by reference. Changes made between those two points are therefore seen
 * by later processes.
 */
package com.huawei.deveco.ace.debug.dual;

import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.ohos.debugcommon.LaunchInfo;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.intellij.execution.runners.ExecutionEnvironment;

/**
 * runner 参数
 */
public class RunnerConstructParams {
    /**
     * Its env value is passed to the native connect task when native debugging starts.
     */
    private LaunchInfo launchInfo;
    private OpenHarmonyConsolePrinter consolePrinter;
    private DebuggerState debuggerState;
    private ModuleWrapper moduleWrapper;
    private ExecutionEnvironment environment;
    /**
     * DualDebugProcess calls getDevice() on this client, so it must be non-null before a debug
     * process is created.
     */
    private DebugClient ohosClient;
    private String deviceType;

    public LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    public void setLaunchInfo(LaunchInfo launchInfo) {
        this.launchInfo = launchInfo;
    }

    public OpenHarmonyConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    public void setConsolePrinter(OpenHarmonyConsolePrinter consolePrinter) {
        this.consolePrinter = consolePrinter;
    }

    public DebuggerState getDebuggerState() {
        return debuggerState;
    }

    public void setDebuggerState(DebuggerState debuggerState) {
        this.debuggerState = debuggerState;
    }

    public ModuleWrapper getModuleWrapper() {
        return moduleWrapper;
    }

    public void setModuleWrapper(ModuleWrapper moduleWrapper) {
        this.moduleWrapper = moduleWrapper;
    }

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ExecutionEnvironment environment) {
        this.environment = environment;
    }

    public DebugClient getOhosClient() {
        return ohosClient;
    }

    public void setOhosClient(DebugClient ohosClient) {
        this.ohosClient = ohosClient;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
