// Stand-in for the host's debugger API: the debugger engine of one session; the project's processes override the
// steps, the breakpoint handlers and the evaluator.
package com.intellij.xdebugger;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.ui.XDebugTabLayouter;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public abstract class XDebugProcess {
    private final XDebugSession session;

    private ProcessHandler processHandler;

    protected XDebugProcess(XDebugSession session) {
        this.session = session;
        // the session knows its process from here on: a process that starts at once (its background task runs
        // where the host runs it synchronously) hands the session its breakpoints before the starter returns
        if (session instanceof com.intellij.xdebugger.impl.XDebugSessionImpl sessionImpl) {
            sessionImpl.processCreated(this);
        }
    }

    /** The project of the session. */
    public com.intellij.openapi.project.Project getProject() {
        return getSession().getProject();
    }

    public final XDebugSession getSession() {
        return session;
    }

    public XBreakpointHandler<?>[] getBreakpointHandlers() {
        return new XBreakpointHandler<?>[0];
    }

    public abstract XDebuggerEditorsProvider getEditorsProvider();

    /** What the process does once its session exists; the code that makes the session calls it. */
    public void start() {
    }

    public void sessionInitialized() {
    }

    public void startPausing() {
    }

    public void startStepOver(XSuspendContext context) {
    }

    public void startForceStepInto(XSuspendContext context) {
        startStepInto(context);
    }

    public void startStepInto(XSuspendContext context) {
    }

    public void startStepOut(XSuspendContext context) {
    }

    public void stop() {
    }

    public Promise<Object> stopAsync() {
        stop();
        return Promises.resolvedPromise();
    }

    public void resume(XSuspendContext context) {
    }

    public void runToPosition(XSourcePosition position, XSuspendContext context) {
    }

    public XDebuggerEvaluator getEvaluator() {
        return null;
    }

    public boolean checkCanPerformCommands() {
        return true;
    }

    public boolean checkCanInitBreakpoints() {
        return true;
    }

    protected ProcessHandler doGetProcessHandler() {
        return null;
    }

    public final ProcessHandler getProcessHandler() {
        if (processHandler == null) {
            processHandler = doGetProcessHandler();
            if (processHandler == null) {
                processHandler = new DefaultDebugProcessHandler();
            }
        }
        return processHandler;
    }

    /** The session's console: one that prints what the process handler gives. */
    public ExecutionConsole createConsole() {
        ConsoleView console = new ConsoleViewImpl(session.getProject(), true);
        console.attachToProcess(getProcessHandler());
        return console;
    }

    public XDebugTabLayouter createTabLayouter() {
        return new XDebugTabLayouter() {
        };
    }

    public boolean isValuesCustomSorted() {
        return false;
    }
}
