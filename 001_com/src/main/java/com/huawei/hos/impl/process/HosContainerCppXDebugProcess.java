/*
 * Container C++ debug process that opens a Panda debug handler only for LaunchType.DEBUGGER
 * launches and disposes it when the session stops. The handler is built from the HOS C++ client
 * held by the LLDB server starter, and its socket listener is started before the base init runs.
 * Other launch types behave exactly like the base process.
 */
package com.huawei.hos.impl.process;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.hos.LldbServerStarter;
import com.huawei.hos.panda.HosPandaDebugHandler;
import com.huawei.ohos.attach.LaunchType;
import com.huawei.protocol.CppDapToServerService;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.xdebugger.XDebugSession;

/**
 * hos容器调试进程
 *
 */
public class HosContainerCppXDebugProcess extends HosCppXDebugProcessBase {
    private final LaunchType launchType;
    /**
     * Stays null for every launch type except DEBUGGER, which is why the stop handler checks it.
     */
    private HosPandaDebugHandler pandaDebugHandler;

    /**
     * 构造hos调试进程。
     *
     * @param xDebugSession xDebugSession
     * @param dapConnectionLauncher dapConnectionLauncher
     * @param lldbServerStarter lldbServerStarter
     * @param launchType 启动 type
     */
    public HosContainerCppXDebugProcess(
        XDebugSession xDebugSession,
        DapConnectionLauncher<DapFromServerService, ?, CppDapToServerService> dapConnectionLauncher,
        LldbServerStarter lldbServerStarter,
        LaunchType launchType) {
        super(xDebugSession, dapConnectionLauncher, lldbServerStarter);
        this.launchType = launchType;
    }

    @Override
    protected void doInit(ProgressIndicator indicator) throws Exception {
        // The listener is started ahead of super.doInit, so it is already up when the tracer is
        // filled and the LLDB server is pushed and launched.
        if (launchType == LaunchType.DEBUGGER) {
            pandaDebugHandler = new HosPandaDebugHandler(lldbServerStarter.getHosCppClient());
            pandaDebugHandler.createSocketAndStartListener();
        }
        super.doInit(indicator);
    }

    @Override
    public void handleEventWhenStopSession() {
        // Base cleanup, including ending the LLDB server process, runs before the handler is
        // disposed.
        super.handleEventWhenStopSession();
        if (pandaDebugHandler != null) {
            pandaDebugHandler.dispose();
        }
    }
}
