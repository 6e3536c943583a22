/*
 * Holds the run configuration for a JS attach session. It carries the debug client and debugger
 * state that OpenHarmonyJsDebugger sets before running, and getState passes this object to a new
 * JsAttachState. Both values must be set before execution, because JsAttachState starts nothing
 * and returns null when either one is null.
 */
package com.huawei.deveco.debugger.ohos.ace;

import com.huawei.deveco.debugger.ohos.run.configuration.OpenHarmonyRunConfiguration;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * 作为JsDebug模式的运行配置对象
 *
 */
public class JsAttachConfiguration extends OpenHarmonyRunConfiguration {
    /**
     * 用户所选择的debug的客户端
     */
    private DebugClient debugClient;

    /**
     * 记录debugger状态，用于被重新调试复用
     */
    private DebuggerState debuggerState;

    /**
     * 构造函数
     *
     * @param project 所在的project
     * @param factory ConfigurationFactory配置类型工厂实例
     */
    public JsAttachConfiguration(Project project, ConfigurationFactory factory) {
        super(project, factory);
    }

    @Override
    public RunProfileState getState(@NotNull Executor executor, @NotNull ExecutionEnvironment env) {
        // A new JsAttachState is created for each execution and reads the client and state from
        // this object only when it executes, so setters called before running still take effect.
        return new JsAttachState(env, this);
    }

    /**
     * 获取js调试请求的debugClient
     *
     * @return 要调试的debugClient
     */
    public DebugClient getDebugClient() {
        return debugClient;
    }

    /**
     * 设置js调试请求的debugClient
     *
     * @param debugClient 要调试的debugClient
     */
    public void setDebugClient(DebugClient debugClient) {
        this.debugClient = debugClient;
    }

    @Override
    public boolean isExcludeCompileBeforeLaunchOption() {
        // Fixed at true for every attach configuration, whatever the project or client.
        return true;
    }

    public DebuggerState getDebuggerState() {
        return debuggerState;
    }

    public void setDebuggerState(DebuggerState debuggerState) {
        this.debuggerState = debuggerState;
    }
}
