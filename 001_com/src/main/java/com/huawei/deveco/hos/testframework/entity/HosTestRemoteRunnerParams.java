/*
 * Gathers the parameters a remote test runner on a device needs. These are the package and runner
 * names, the shell-enabled device, the run configuration, the console printer, the launch status
 * and the app launch info, plus a conversion flag and a numeric test type. Instances are made only
 * through the nested Builder, whose build copies each builder field into a new object, so later
 * changes to the builder leave already built objects alone. Seven of the nine fields can still be
 * changed through setters, but isOhConvertHos and testType have only getters and keep their built
 * values.
 */
package com.huawei.deveco.hos.testframework.entity;

import com.android.ddmlib.IShellEnabledDevice;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;

/**
 * 设备助手需要的参数模型类
 */
public class HosTestRemoteRunnerParams {
    private String packageName;

    private String runnerName;

    private IShellEnabledDevice device;

    private HarmonyTestRunConfiguration configuration;

    private ProcessHandlerConsolePrinter consolePrinter;

    private LaunchAppInfo launchAppInfo;

    /**
     * This flag is fixed at build time, because it has no setter.
     */
    private boolean isOhConvertHos;

    /**
     * This number is passed through unchanged, and this class gives no meaning to its values.
     */
    private int testType;

    private ProcessHandlerLaunchStatus launchStatus;

    /**
     * The constructor is private, so Builder.build is the only way to create an instance. Fields
     * are copied one by one with no validation, so builder fields never set arrive as null, false
     * or zero.
     */
    private HosTestRemoteRunnerParams(Builder builder) {
        this.packageName = builder.packageName;
        this.runnerName = builder.runnerName;
        this.device = builder.device;
        this.configuration = builder.configuration;
        this.consolePrinter = builder.consolePrinter;
        this.launchAppInfo = builder.launchAppInfo;
        this.isOhConvertHos = builder.isOhConvertHos;
        this.launchStatus = builder.launchStatus;
        this.testType = builder.testType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRunnerName() {
        return runnerName;
    }

    public void setRunnerName(String runnerName) {
        this.runnerName = runnerName;
    }

    public IShellEnabledDevice getDevice() {
        return device;
    }

    public void setDevice(IShellEnabledDevice device) {
        this.device = device;
    }

    public HarmonyTestRunConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(HarmonyTestRunConfiguration configuration) {
        this.configuration = configuration;
    }

    public LaunchAppInfo getLaunchAppInfo() {
        return launchAppInfo;
    }

    public void setLaunchAppInfo(LaunchAppInfo launchAppInfo) {
        this.launchAppInfo = launchAppInfo;
    }

    public ProcessHandlerConsolePrinter getConsolePrinter() {
        return consolePrinter;
    }

    public void setConsolePrinter(ProcessHandlerConsolePrinter consolePrinter) {
        this.consolePrinter = consolePrinter;
    }

    public ProcessHandlerLaunchStatus getLaunchStatus() {
        return launchStatus;
    }

    public void setLaunchStatus(ProcessHandlerLaunchStatus launchStatus) {
        this.launchStatus = launchStatus;
    }

    /**
     * There is no matching setter, so the value read here is always the one the builder held at
     * build time.
     */
    public boolean getIsOhConvertHos() {
        return isOhConvertHos;
    }

    /**
     * The test type also has no setter, so it stays as built; an unset builder gives 0.
     */
    public int getTestType() {
        return testType;
    }

    /**
     * Every setter returns this, so calls can be chained, and a later call to the same setter
     * overwrites the earlier value. The builder can be reused: each build makes a new instance
     * from its current values.
     */
    public static class Builder {
        private String packageName;

        private String runnerName;

        private IShellEnabledDevice device;

        private HarmonyTestRunConfiguration configuration;

        private ProcessHandlerConsolePrinter consolePrinter;

        private LaunchAppInfo launchAppInfo;

        private boolean isOhConvertHos;

        private int testType;

        private ProcessHandlerLaunchStatus launchStatus;

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setRunnerName(String runnerName) {
            this.runnerName = runnerName;
            return this;
        }

        public Builder setDevice(IShellEnabledDevice device) {
            this.device = device;
            return this;
        }

        public Builder setConfiguration(HarmonyTestRunConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder setConsolePrinter(ProcessHandlerConsolePrinter consolePrinter) {
            this.consolePrinter = consolePrinter;
            return this;
        }

        public Builder setLaunchAppInfo(LaunchAppInfo launchAppInfo) {
            this.launchAppInfo = launchAppInfo;
            return this;
        }

        public Builder setIsOhConvertHos(boolean isOhConvertHos) {
            this.isOhConvertHos = isOhConvertHos;
            return this;
        }

        public Builder setTestType(int testType) {
            this.testType = testType;
            return this;
        }

        public Builder setLaunchStatus(ProcessHandlerLaunchStatus launchStatus) {
            this.launchStatus = launchStatus;
            return this;
        }

        /**
         * Calling build twice gives two separate objects that share the same device,
         * configuration, printer, status and app-info references.
         */
        public HosTestRemoteRunnerParams build() {
            return new HosTestRemoteRunnerParams(this);
        }
    }
}
