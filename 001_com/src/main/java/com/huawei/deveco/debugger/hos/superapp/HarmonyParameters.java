/*
 * Mutable holder that bundles the inputs one launch needs: the execution environment, console
 * provider, module-aware device futures and run configuration, plus flags for multi-HAP deployment
 * and reinstall. It has no logic; callers set each value and read it back through plain accessors.
 */
package com.huawei.deveco.debugger.hos.superapp;

import com.android.tools.idea.run.ConsoleProvider;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;

public class HarmonyParameters {
    /**
     * Object fields stay null, and both flags stay false, until their setters are called. No
     * setter checks its argument.
     */
    private ExecutionEnvironment environment;
    private boolean isDeployMultiHap;
    private boolean isReinstall;
    private ConsoleProvider consoleProvider;
    private SuperDeviceFuturesWithModule deviceFutures;
    private RunConfiguration configuration;

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ExecutionEnvironment environment) {
        this.environment = environment;
    }

    public boolean isDeployMultiHap() {
        return isDeployMultiHap;
    }

    /**
     * Stores the flag exactly as given; nothing here reacts to the change.
     */
    public void setDeployMultiHap(boolean deployMultiHap) {
        isDeployMultiHap = deployMultiHap;
    }

    public boolean isReinstall() {
        return isReinstall;
    }

    public void setReinstall(boolean reinstall) {
        isReinstall = reinstall;
    }

    public ConsoleProvider getConsoleProvider() {
        return consoleProvider;
    }

    public void setConsoleProvider(ConsoleProvider consoleProvider) {
        this.consoleProvider = consoleProvider;
    }

    public SuperDeviceFuturesWithModule getDeviceFutures() {
        return deviceFutures;
    }

    public void setDeviceFutures(SuperDeviceFuturesWithModule deviceFutures) {
        this.deviceFutures = deviceFutures;
    }

    public RunConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(RunConfiguration configuration) {
        this.configuration = configuration;
    }
}
