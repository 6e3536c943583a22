/*
 * A container C++ debug process that changes nothing in the base setup: it passes its session, DAP
 * connection launcher and LLDB server starter straight to HosCppXDebugProcessBase.
 */
package com.huawei.hos.impl.process;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.hos.LldbServerStarter;
import com.huawei.protocol.CppDapToServerService;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.xdebugger.XDebugSession;

/**
 * hos 容器双调试进程
 *
 */
public class DualContainerCppXDebugProcess extends HosCppXDebugProcessBase {
    public DualContainerCppXDebugProcess(
        XDebugSession xDebugSession,
        DapConnectionLauncher<DapFromServerService, ?, CppDapToServerService> dapConnectionLauncher,
        LldbServerStarter lldbServerStarter) {
        super(xDebugSession, dapConnectionLauncher, lldbServerStarter);
    }

    @Override
    protected void doInit(ProgressIndicator indicator) throws Exception {
        // Runs the base init unchanged: tracer data first, then the LLDB server push, then the
        // parent init.
        super.doInit(indicator);
    }
}
