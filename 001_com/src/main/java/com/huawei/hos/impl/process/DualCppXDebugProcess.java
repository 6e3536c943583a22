/*
 * Native side of a dual native/Java debug, built like HosNormalCppXDebugProcess with a Java attach
 * handler, that also holds the paired Java session. setJavaSession stores that session, and stop
 * ends this process first and then the Java session if one was set. Both methods share the
 * object's lock, so a session set during a stop is either fully seen or not seen at all.
 */
package com.huawei.hos.impl.process;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.connect.DapConnectionLauncher;
import com.huawei.hos.LldbServerStarter;
import com.huawei.hos.java.JavaDebugAttachHandler;
import com.huawei.protocol.CppDapToServerService;
import com.intellij.xdebugger.XDebugSession;

import org.jetbrains.annotations.NotNull;

/**
 * hos native双调试进程
 *
 */
public class DualCppXDebugProcess extends HosNormalCppXDebugProcess {
    /**
     * Null until setJavaSession is called; stop checks it before use.
     */
    private XDebugSession myJavaSession;

    /**
     * 构造双调试进程。
     *
     * @param xDebugSession xDebugSession
     * @param dapConnectionLauncher dapConnectionLauncher
     * @param lldbServerStarter lldbServerStarter
     * @param javaDebugAttachHandler javaDebugAttachHandler
     */
    public DualCppXDebugProcess(
        XDebugSession xDebugSession,
        DapConnectionLauncher<DapFromServerService, ?, CppDapToServerService> dapConnectionLauncher,
        LldbServerStarter lldbServerStarter,
        JavaDebugAttachHandler javaDebugAttachHandler) {
        super(xDebugSession, dapConnectionLauncher, lldbServerStarter, javaDebugAttachHandler);
    }

    /**
     * 设置java session
     *
     * @param javaSession javaSession
     */
    public synchronized void setJavaSession(@NotNull XDebugSession javaSession) {
        this.myJavaSession = javaSession;
    }

    @Override
    public synchronized void stop() {
        // The native side is stopped before the Java session, under the same lock that
        // setJavaSession takes.
        super.stop();
        if (this.myJavaSession != null) {
            this.myJavaSession.stop();
        }
    }

    @Override
    public String toString() {
        return "DualNativeDebugProcess{}";
    }
}
