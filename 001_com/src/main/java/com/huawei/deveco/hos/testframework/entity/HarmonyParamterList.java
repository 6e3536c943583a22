/*
 * Carries the basic settings of one test launch from step to step. These are the execution
 * environment, the test run configuration, the console provider, the target device futures with
 * their modules, a name, and three flags for multi-hap deployment, running across devices and
 * reinstalling. It has only the default constructor, so every field starts as null or false until
 * its setter is called.
 */
package com.huawei.deveco.hos.testframework.entity;

import com.android.tools.idea.run.ConsoleProvider;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;

/**
 * 项目基本配置参数类
 */
public class HarmonyParamterList {
    private ExecutionEnvironment environment;
    private HarmonyTestRunConfiguration configuration;
    private ConsoleProvider consoleProvider;
    private SuperDeviceFuturesWithModule deviceFutures;
    /**
     * This flag is true when several hap packages are deployed in one launch; it defaults to
     * false.
     */
    private boolean isDeployMultiHap;
    /**
     * This flag is true when running across devices was selected; it defaults to false.
     */
    private boolean isRunCrossDeviceSelected;
    /**
     * This flag is true when the app should be reinstalled; it defaults to false.
     */
    private boolean isReinstall;
    /**
     * The name is stored as given, and nothing here checks it for null or empty.
     */
    private String name;

    public ExecutionEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ExecutionEnvironment environment) {
        this.environment = environment;
    }

    public HarmonyTestRunConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(HarmonyTestRunConfiguration configuration) {
        this.configuration = configuration;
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

    /**
     * The boolean accessors use the getIs and setIs prefixes, so callers must use these names
     * rather than isDeployMultiHap.
     */
    public boolean getIsDeployMultiHap() {
        return isDeployMultiHap;
    }

    public void setIsDeployMultiHap(boolean deployMultiHap) {
        isDeployMultiHap = deployMultiHap;
    }

    public boolean getIsRunCrossDeviceSelected() {
        return isRunCrossDeviceSelected;
    }

    public void setIsRunCrossDeviceSelected(boolean runCrossDeviceSelected) {
        isRunCrossDeviceSelected = runCrossDeviceSelected;
    }

    public boolean getIsReinstall() {
        return isReinstall;
    }

    public void setIsReinstall(boolean reinstall) {
        isReinstall = reinstall;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
