/*
 * Mutable holder for the launch context shared by the dual runner and its debug processes. Every
 * field starts null and nothing is checked on set. DualProgramRunner reads launchInfo.env,
 * debuggerState and deviceType in its constructor. DualDebugProcess copies every field except
 * deviceType.
 */
package com.huawei.deveco.ace.debug.hos.dual;

import com.android.ddmlib.Client;
import com.android.ddmlib.OhosClient;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;

import java.util.Set;

public class RunnerConstructParams {
    private LaunchInfo launchInfo;
    private DebuggerState debuggerState;
    private ProcessHandlerConsolePrinter consolePrinter;
    private OhosClient ohosClient;
    /**
     * Only one of client or ohosClient is used per launch, picked by the project's compile SDK
     * version.
     */
    private Client client;
    private String deviceType;
    private ProcessHandlerLaunchStatus launchStatus;
    /**
     * Passed to the native debugger when it builds its connect task.
     */
    private Set<String> packageIds;

    /**
     * Must be set before a DualProgramRunner is built, since its constructor reads env from the
     * returned value.
     */
    public LaunchInfo getLaunchInfo() {
        return launchInfo;
    }

    public void setLaunchInfo(LaunchInfo launchInfo) {
        this.launchInfo = launchInfo;
    }

    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    public void setConsolePrinter(ProcessHandlerConsolePrinter consolePrinter) {
        this.consolePrinter = consolePrinter;
    }

    public DebuggerState getDebuggerState() {
        return debuggerState;
    }

    public void setDebuggerState(DebuggerState debuggerState) {
        this.debuggerState = debuggerState;
    }

    public OhosClient getOhosClient() {
        return ohosClient;
    }

    public void setOhosClient(OhosClient ohosClient) {
        this.ohosClient = ohosClient;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setLaunchStatus(ProcessHandlerLaunchStatus launchStatus) {
        this.launchStatus = launchStatus;
    }

    public ProcessHandlerLaunchStatus getLaunchStatus() {
        return launchStatus;
    }

    public void setPackageIds(Set<String> packageIds) {
        this.packageIds = packageIds;
    }

    public Set<String> getPackageIds() {
        return packageIds;
    }
}
