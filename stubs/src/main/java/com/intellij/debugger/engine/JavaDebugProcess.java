// Stand-in for the host's Java debugger: the debugger-API process of a Java (JDWP) session, over its Java session;
// resuming resumes the JVM, stopping detaches from it. Stepping and frames are the plain debugger API's (none here).
package com.intellij.debugger.engine;

import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XSuspendContext;

public class JavaDebugProcess extends XDebugProcess {
    private final DebuggerSession myJavaSession;

    protected JavaDebugProcess(XDebugSession session, DebuggerSession javaSession) {
        super(session);
        this.myJavaSession = javaSession;
    }

    public static JavaDebugProcess create(XDebugSession session, DebuggerSession javaSession) {
        JavaDebugProcess process = new JavaDebugProcess(session, javaSession);
        javaSession.getProcess().setXDebugProcess(process);
        return process;
    }

    public DebuggerSession getDebuggerSession() {
        return myJavaSession;
    }

    @Override
    public XDebuggerEditorsProvider getEditorsProvider() {
        return new XDebuggerEditorsProvider() {
            @Override
            public FileType getFileType() {
                return PlainTextFileType.INSTANCE;
            }
        };
    }

    @Override
    public void resume(XSuspendContext context) {
        myJavaSession.getProcess().getVirtualMachine().resume();
    }

    @Override
    public void stop() {
        myJavaSession.getProcess().stop(false);
    }
}
