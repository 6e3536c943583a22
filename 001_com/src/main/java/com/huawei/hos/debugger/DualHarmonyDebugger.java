/*
 * Runs a native C++ debug session and a Java debug session side by side for the same app.
 * createDebugProcess returns the given DualCppXDebugProcess unchanged. It adds a listener that
 * brings the session's tab forward on each pause, and registers a callback on
 * JavaDebugAttachHandler. When that callback fires, a second XDebugSession is opened whose process
 * is a DualJavaDebugProcess holding the attached DebuggerSession and the native dual process.
 * hasExistingXDebugSession finds the native session by device app pid and the Java session by
 * debug port, and reuses them only as a pair.
 */
package com.huawei.hos.debugger;

import com.huawei.bitfun.utils.ExceptionUtils;
import com.huawei.hos.HosCppClient;
import com.huawei.hos.impl.process.DualCppXDebugProcess;
import com.huawei.hos.impl.process.HosCppXDebugProcessBase;
import com.huawei.hos.java.DualJavaDebugProcess;
import com.huawei.hos.java.JavaDebugAttachHandler;
import com.intellij.debugger.DebugUIEnvironment;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionManager;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.ui.content.Content;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugProcessStarter;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;

import org.jetbrains.annotations.NotNull;

public class DualHarmonyDebugger extends CppHarmonyDebugger {
    private static final Logger LOGGER = Logger.getInstance(DualHarmonyDebugger.class);

    /**
     * The Java session is not started here but inside the callback, when the handler reports an
     * attach with its DebuggerSession and DebugUIEnvironment.
     */
    public HosCppXDebugProcessBase createDebugProcess(XDebugSession session, DualCppXDebugProcess dualDebugProcess, JavaDebugAttachHandler javaDebugAttachHandler) {
        // 监听本地C++调试会话暂停，将其调试窗口置前
        session.addSessionListener(new MyDebugSessionListener(session));

        // 通过JavaDebugAttachHandler添加Java调试会话监听回调
        javaDebugAttachHandler.addSessionAttachListener((debuggerSession, debugUIEnvironment) -> {
            // The profile may be null; then no Java session is started and only an error is
            // logged.
            RunProfile profile = debugUIEnvironment.getRunProfile();
            try {
                XDebuggerManager xDebuggerManager = XDebuggerManager.getInstance(session.getProject());
                if (xDebuggerManager != null && profile != null) {
                    // The tab name is the run profile name plus "-java", so a profile named
                    // "entry" gives a tab "entry-java"; content to reuse comes from the attach
                    // environment.
                    XDebugSession javaDebugSession = xDebuggerManager.startSessionAndShowTab(
                            profile.getName() + "-java",
                            IconLoader.findIcon("/icons/single-device.png"),
                            debugUIEnvironment.getReuseContent(),
                            false,
                            new MyJavaDebugProcessStarter(debuggerSession, dualDebugProcess));
                    // The Java session gets its own listener, so its pauses bring its own tab
                    // forward independently of the native one.
                    javaDebugSession.addSessionListener(new MyDebugSessionListener(javaDebugSession));
                } else {
                    // Reached when either the manager or the run profile is null.
                    LOGGER.error("Start javaDebugSession failed!");
                }
            } catch (ExecutionException e) {
                // A failure to start the Java session is logged and not rethrown, so the callback
                // returns normally and the native process is still returned by the enclosing
                // method.
                LOGGER.error(ExceptionUtils.getNonNullMsg(e), e);
            }
        });

        return dualDebugProcess;
    }

    /**
     * One listener per session: every pause brings that session's run tab to the front, and the
     * first pause also selects the frames tab.
     */
    private static class MyDebugSessionListener implements XDebugSessionListener {
        private final XDebugSession myDebugSession;
        /**
         * Set after the first handled pause; it is only read and written inside the invokeLater
         * runnable, so all access happens on the event dispatch thread.
         */
        private boolean isMyRan = false;

        public MyDebugSessionListener(XDebugSession debugSession) {
            this.myDebugSession = debugSession;
        }

        @Override
        public void sessionPaused() {
            // UI changes are posted to the event dispatch thread with invokeLater instead of
            // running in the thread that delivers the pause event.
            ApplicationManager.getApplication().invokeLater(() -> {
                // set focus on this window
                RunContentDescriptor descriptor = myDebugSession.getRunContentDescriptor();
                ExecutionManager.getInstance(myDebugSession.getProject())
                        .getContentManager()
                        .toFrontRunContent(DefaultDebugExecutor.getDebugExecutorInstance(), descriptor);

                // From the second pause on, only the tab is brought forward, so a tab the user
                // picked inside the session is left alone.
                if (isMyRan) {
                    return;
                }

                // select and focus the FrameContent tab only on the first pause
                RunnerLayoutUi ui = myDebugSession.getUI();
                // If no content with id "FrameContent" exists, nothing is selected, yet the flag
                // below is still set, so it is not tried again.
                Content frameContent = ui.findContent("FrameContent");
                if (frameContent != null) {
                    ui.selectAndFocus(frameContent, true, true);
                }

                isMyRan = true;
            }, ModalityState.defaultModalityState());
        }
    }

    /**
     * Builds the DualJavaDebugProcess for the session that the debugger manager creates, handing
     * it the attached DebuggerSession and the native dual process.
     */
    private static class MyJavaDebugProcessStarter extends XDebugProcessStarter {
        private final DebuggerSession debuggerSession;
        private final DualCppXDebugProcess dualCppXDebugProcess;

        public MyJavaDebugProcessStarter(DebuggerSession debuggerSession, DualCppXDebugProcess dualDebugProcess) {
            this.debuggerSession = debuggerSession;
            this.dualCppXDebugProcess = dualDebugProcess;
        }

        @NotNull
        @Override
        public XDebugProcess start(@NotNull XDebugSession xDebugSession) {
            return new DualJavaDebugProcess(xDebugSession, debuggerSession, dualCppXDebugProcess);
        }
    }

    @Override
    public @NotNull String getId() {
        // Identifier under which this debugger is registered; the display name below is what the
        // user sees.
        return "Dual";
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "Dual(Java + Native)";
    }

    /**
     * 调试会话是否已存在（Dual）。
     * 会话可能异常，该方法会detach异常会话。
     */
    @Override
    protected boolean hasExistingXDebugSession(Project project, HosCppClient client) {
        XDebugSession nativeDebugSession = null;
        XDebugSession javaDebugSession = null;

        // The client's port as text is compared with each Java connection's trimmed application
        // address, so port 8700 matches the address " 8700" but not "localhost:8700".
        String debugPort = String.valueOf(getClientDebugPort(client.getClient()));
        // If several sessions match the same side, the last one in the manager's list wins.
        for (XDebugSession session : XDebuggerManager.getInstance(project).getDebugSessions()) {
            XDebugProcess debugProcess = session.getDebugProcess();
            if (debugProcess instanceof HosCppXDebugProcessBase &&
                    ((HosCppXDebugProcessBase) debugProcess).getDeviceAppPid() == client.getPid()) {
                nativeDebugSession = session;
            } else if (debugProcess instanceof DualJavaDebugProcess &&
                    debugPort.equals(((DualJavaDebugProcess) debugProcess).getDebuggerSession().getProcess().getConnection()
                            .getApplicationAddress().trim())) {
                javaDebugSession = session;
            } else {
                // Sessions of any other process type are ignored apart from this warning.
                LOGGER.warn("stub info: " + debugProcess.getClass().getTypeName());
            }
        }

        // No native session means nothing to reuse, even if a matching Java session exists.
        if (nativeDebugSession == null) {
            return false;
        } else if (javaDebugSession == null) {
            // A native session without its Java partner is treated as broken and detached before
            // reporting that none exists.
            detachXDebugSession(nativeDebugSession);
            return false;
        } else {
            // With both halves present, reuse happens only if the native window can be activated;
            // otherwise both sessions are detached.
            if (activateDebugSessionWindow(project, nativeDebugSession.getRunContentDescriptor())) {
                return true;
            } else {
                detachXDebugSession(nativeDebugSession);
                detachXDebugSession(javaDebugSession);
                return false;
            }
        }
    }
}
