/*
 * Starts the JS debugger side after an app launch. launchDebugger looks up the project's launch
 * app info and its module wrapper, builds an ACE runner and executes it for the package name given
 * at construction. The runner starts as a plain AceProgramRunner. It is replaced by a
 * DualProgramRunner when the debugger is a DualDebugger, and then by a test-mode AceProgramRunner
 * when the launch is a test; the test check runs last, so it wins. When the runner's result
 * resolves, its process handler is passed to the launch status and console printer, while
 * launchDebugger itself returns null.
 */
package com.huawei.deveco.debugger.ohos.ace;

import com.huawei.deveco.ace.debug.dual.DualProgramRunner;
import com.huawei.deveco.ace.debug.dual.RunnerConstructParams;
import com.huawei.deveco.ace.debug.run.AceProgramRunner;
import com.huawei.deveco.debugger.ohos.dual.DualDebugger;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.LaunchInfo;
import com.huawei.deveco.ohos.debugcommon.debugger.ConnectDebuggerTask;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;

import org.jetbrains.annotations.Nullable;

/**
 * OpenHarmony debugger attached task
 *
 */
public class OhosConnectJsDebuggerTask extends ConnectDebuggerTask {
    /**
     * All fields are set once in the constructor, which
     * OpenHarmonyJsDebugger.getConnectDebuggerTask calls. packageName is also passed to the
     * superclass.
     */
    private final ExecutionEnvironment env;
    private final String packageName;
    private final OpenHarmonyJsDebugger debugger;
    private final DebuggerState debuggerState;

    /**
     * 构造函数
     *
     * @param device      设备
     * @param packageName 包名
     * @param debugger    调试器实例
     * @param env         执行要素
     * @param state       debugger状态类
     */
    public OhosConnectJsDebuggerTask(Devices device, String packageName, OpenHarmonyJsDebugger debugger,
                                     ExecutionEnvironment env, DebuggerState state) {
        super(device, packageName);
        this.env = env;
        this.packageName = packageName;
        this.debugger = debugger;
        this.debuggerState = state;
    }

    /**
     * 启动客户端代理，并等待连接debuggerPost；启动完成后，回调执行runner执行逻辑
     *
     * @param launchInfo     控制台信息
     * @param consolePrinter 打印
     * @param launchStatus   启动信息
     * @param jsDebugClient  选择的调试客户端
     * @return 被调试应用的process handler，js方式为null
     */
    @Override
    public @Nullable ProcessHandler launchDebugger(LaunchInfo launchInfo, OpenHarmonyConsolePrinter consolePrinter,
                                                   OpenHarmonyLaunchStatus launchStatus, DebugClient jsDebugClient) {
        LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(env.getProject());
        if (launchAppInfo == null) {
            // Without launch info, or without a module wrapper below, no runner is built and
            // nothing is started.
            return null;
        }
        ModuleWrapper moduleWrapper = launchAppInfo.getModuleWrapper();
        if (moduleWrapper == null) {
            return null;
        }
        // The default runner for a plain JS debugger on a normal launch.
        AceProgramRunner aceRunner = new AceProgramRunner(env, jsDebugClient, debuggerState, "phone");
        // Example: a DualDebugger on a normal launch keeps the dual runner. If isTest is true, the
        // assignment below overwrites it, so a test launch ends with the test-mode
        // AceProgramRunner even under the dual debugger.
        if (debugger instanceof DualDebugger) {
            RunnerConstructParams runnerConstructParams = new RunnerConstructParams();
            runnerConstructParams.setLaunchInfo(launchInfo);
            runnerConstructParams.setConsolePrinter(consolePrinter);
            runnerConstructParams.setDebuggerState(debuggerState);
            runnerConstructParams.setModuleWrapper(moduleWrapper);
            runnerConstructParams.setEnvironment(env);
            runnerConstructParams.setOhosClient(jsDebugClient);
            runnerConstructParams.setDeviceType("phone");
            aceRunner = new DualProgramRunner(runnerConstructParams);
        }
        if (launchAppInfo.isTest()) {
            aceRunner = new AceProgramRunner(env, jsDebugClient, debuggerState, "phone", true);
        }
        // The callback runs only when execute's result resolves, so the session's process handler
        // is known only inside it and cannot be returned by this method.
        aceRunner.execute(launchStatus, packageName).then(result -> {
            RunContentDescriptor runContentDescriptor = result;
            ProcessHandler processHandler = runContentDescriptor.getProcessHandler();
            // The launch status and printer are both repointed to the descriptor's handler, so
            // both refer to the started session rather than to the handler they were built with.
            launchStatus.setProcessHandler(processHandler);
            consolePrinter.setProcessHandler(processHandler);
            return runContentDescriptor;
        });
        return null;
    }
}
