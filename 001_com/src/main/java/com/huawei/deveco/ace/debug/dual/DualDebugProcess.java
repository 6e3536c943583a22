/*
 * Runs a DAP debug session and, when its runner marks it as the first process, also connects the
 * native debugger to the same device and package. The constructor copies what it needs from the
 * two parameter holders. start() first starts the DAP side through the superclass, then builds a
 * native connect task and runs its launch on the UI thread, waiting for it to finish. Whether the
 * native part runs is decided by the flag passed in at construction.
 */
package com.huawei.deveco.ace.debug.dual;

import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.LaunchInfo;
import com.huawei.deveco.ohos.debugcommon.debugger.ConnectDebuggerTask;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebugger;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.panda.util.PandaUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.ui.UIUtil;

/**
 * 混合调试调试进程
 */
public class DualDebugProcess extends DAPXDebugProcess {
    private static final Logger LOG = Logger.getInstance(DualDebugProcess.class);

    private DebugClient openClient;
    private Devices device;
    private LaunchInfo launchInfo;
    private OpenHarmonyLaunchStatus launchStatus;
    private String packageName;
    private OpenHarmonyConsolePrinter printer;
    private DebuggerState debuggerState;

    /**
     * Stored boxed but always assigned from the primitive constructor argument, so it is not null
     * here.
     */
    private Boolean isNativeStarted;

    /**
     * 混合调试进程
     *
     * @param runnerParams runner 参数
     * @param debugParams debug 进程参数
     * @param isNativeStarted native调试是否已拉起
     */
    public DualDebugProcess(RunnerConstructParams runnerParams, DebugProcessParams debugParams,
        boolean isNativeStarted) {
        super(debugParams.getDebugSession(), debugParams.getDisposable().getDspClient(), debugParams.getDisposable(),
            debugParams.getHandlerProvider(), debugParams.getEditorsProviderFactory(),
            debugParams.getConsolePrinter());

        this.launchInfo = runnerParams.getLaunchInfo();
        this.openClient = runnerParams.getOhosClient();
        // The device is taken from the runner's client, so getOhosClient() must be set in the
        // runner parameters or construction throws.
        this.device = openClient.getDevice();
        this.launchStatus = debugParams.getLaunchStatus();
        this.packageName = debugParams.getPackageName();
        this.printer = runnerParams.getConsolePrinter();
        this.debuggerState = runnerParams.getDebuggerState();
        this.isNativeStarted = isNativeStarted;
    }

    @Override
    public void start() {
        super.start();
        if (!isNativeStarted) {
            OpenHarmonyDebugger nativeDebugger = PandaUtils.getNativeDebugger();
            // When no native debugger is available, the error is logged and only the already
            // started DAP session goes on; this method does not try again.
            if (nativeDebugger == null) {
                LOG.error("fail to obtain nativeDebugger");
                return;
            }
            ConnectDebuggerTask connectNativeDebuggerTask = nativeDebugger.getConnectDebuggerTask(this.device,
                this.packageName, this.launchInfo.env, this.debuggerState);
            // invokeAndWaitIfNeeded keeps start() from returning until the native launch has run
            // on the UI thread.
            UIUtil.invokeAndWaitIfNeeded(() -> {
                connectNativeDebuggerTask.launchDebugger(this.launchInfo, this.printer, this.launchStatus,
                    this.openClient);
            });
        }
    }
}
