// Stand-in for the host's debugger API: one debug session (its work is in impl.XDebugSessionImpl).
package com.intellij.xdebugger;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;

public interface XDebugSession {
    DataKey<XDebugSession> DATA_KEY = DataKey.create("XDebugSessionTab.XDebugSession");

    Project getProject();

    XDebugProcess getDebugProcess();

    String getSessionName();

    boolean isSuspended();

    boolean isStopped();

    boolean isPaused();

    XSuspendContext getSuspendContext();

    XStackFrame getCurrentStackFrame();

    void setCurrentStackFrame(XStackFrame frame);

    XSourcePosition getCurrentPosition();

    XSourcePosition getTopFramePosition();

    void positionReached(XSuspendContext suspendContext);

    boolean breakpointReached(XBreakpoint<?> breakpoint, String evaluatedLogExpression, XSuspendContext suspendContext);

    void sessionResumed();

    void stop();

    void pause();

    void resume();

    void stepOver(boolean ignoreBreakpoints);

    void stepInto();

    void stepOut();

    void addSessionListener(XDebugSessionListener listener);

    void removeSessionListener(XDebugSessionListener listener);

    void setPauseActionSupported(boolean supported);

    void setBreakpointMuted(boolean muted);

    boolean areBreakpointsMuted();

    void updateBreakpointPresentation(XLineBreakpoint<?> breakpoint, javax.swing.Icon icon, String errorMessage);

    void setBreakpointVerified(XLineBreakpoint<?> breakpoint);

    void setBreakpointInvalid(XLineBreakpoint<?> breakpoint, String errorMessage);

    void initBreakpoints();

    void reportMessage(String message, com.intellij.openapi.ui.MessageType type);

    void reportError(String message);

    ConsoleView getConsoleView();

    RunContentDescriptor getRunContentDescriptor();

    RunnerLayoutUi getUI();
}
