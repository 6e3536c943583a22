package com.huawei.deveco.debugger.ohos.run;

import com.huawei.deveco.debugger.ohos.deployment.DeviceItem;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;

/**
 * OpenHarmony parameters
 */
public class OpenHarmonyParameters {
    /**
     * run environment
     */
    public ExecutionEnvironment environment;

    /**
     * run module
     */
    public ModuleWrapper module;

    /**
     * is deploy multi hap
     */
    public boolean isDeployMultiHap;

    /**
     * is reinstall
     */
    public boolean isReinstall;

    /**
     * run configuration
     */
    public RunConfiguration configuration;

    /**
     * console view
     */
    public ConsoleView consoleView;

    /**
     * process handler
     */
    public ProcessHandler processHandler;

    /**
     * is test app
     */
    public boolean isTest;

    /**
     * device item
     */
    public DeviceItem deviceItem;
}
