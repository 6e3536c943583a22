/*
 * Standard native debug process that attaches a Java debugger through the given handler once the
 * base init returns. On session stop it runs the base cleanup and then detaches the Java side.
 */
package com.huawei.hos.impl.process;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.hos.LldbServerStarter;
import com.huawei.hos.java.JavaDebugAttachHandler;
import com.huawei.protocol.CppDapToServerService;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.xdebugger.XDebugSession;

/**
 * hos nativeDebugProcess（原生调试进程）
 *
 */
public class HosNormalCppXDebugProcess extends HosCppXDebugProcessBase {
    /**
     * Must be non-null by the time doInit runs, since attach is called on it without a check; the
     * stop handler tolerates null.
     */
    protected JavaDebugAttachHandler myJavaAttachHandler;

    /**
     * 构造hos调试进程。
     *
     * @param xDebugSession         xDebugSession
     * @param dapConnectionLauncher dapConnectionLauncher
     * @param lldbServerStarter     lldbServerStarter
     * @param javaDebugAttachHandler javaDebugAttachHandler
     */
    public HosNormalCppXDebugProcess(
        XDebugSession xDebugSession,
        DapConnectionLauncher<DapFromServerService, ?, CppDapToServerService> dapConnectionLauncher,
        LldbServerStarter lldbServerStarter,
        JavaDebugAttachHandler javaDebugAttachHandler) {
        super(xDebugSession, dapConnectionLauncher, lldbServerStarter);
        myJavaAttachHandler = javaDebugAttachHandler;
    }

    @Override
    protected void doInit(ProgressIndicator indicator) throws Exception {
        super.doInit(indicator);
        // Reached only if the base init returned without throwing, so a failed native setup never
        // starts the Java attach.
        myJavaAttachHandler.attach();
    }

    @Override
    public void handleEventWhenStopSession() {
        super.handleEventWhenStopSession();
        if (myJavaAttachHandler != null) {
            // Detaching happens after the base cleanup has already ended the LLDB server process.
            myJavaAttachHandler.detachProcess();
        }
    }
}
