package com.huawei.hos.java;

import com.android.tools.idea.run.AndroidDebugState;
import com.android.tools.idea.run.AndroidSessionInfo;
import com.android.tools.idea.run.LaunchInfo;
import com.google.common.collect.Lists;
import com.intellij.debugger.DebugEnvironment;
import com.intellij.debugger.DebugUIEnvironment;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.DefaultDebugUIEnvironment;
import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.engine.DebugProcessImpl;
import com.intellij.debugger.engine.DebugProcessListener;
import com.intellij.debugger.impl.DebuggerContextImpl;
import com.intellij.debugger.impl.DebuggerContextListener;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ExecutionEnvironmentBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.concurrency.FutureResult;
import com.intellij.xdebugger.XDebugSession;

import java.io.OutputStream;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaDebugAttachHandler {
    private static final Logger LOGGER = Logger.getInstance(JavaDebugAttachHandler.class);
    private final LaunchInfo myLaunchInfo;
    private final String debugPort;
    private final XDebugSession myNativeDebugSession;
    /**
     * Callbacks fired once when the Java session first reports a context; guarded by locking on
     * the list itself, and emptied after firing.
     */
    private final List<JavaSessionListener> myJavaSessionListeners;
    /**
     * Replaced on each attachVirtualMachine call and null before the first one, which is why
     * detachProcess checks for null.
     */
    private JavaDebugAttachHandler.MyDebugProcessHandler processHandler;
    /**
     * Kept so the listener can be removed again when the attach fails.
     */
    private DebuggerContextListener myContextListener;

    public JavaDebugAttachHandler(@NotNull LaunchInfo launchInfo, @NotNull String debugPort, @NotNull XDebugSession xDebugSession) {
        this.myJavaSessionListeners = Lists.newLinkedList();
        this.myLaunchInfo = launchInfo;
        this.debugPort = debugPort;
        this.myNativeDebugSession = xDebugSession;
    }

    /**
     * Runs the attach on the event dispatch thread with ModalityState.any(), so it proceeds even
     * while a modal dialog is open, and blocks the caller until it finishes. A failure recorded in
     * the future, or an interrupt while waiting, is rethrown as an IntelliJ ExecutionException.
     */
    public void attach() throws ExecutionException {
        FutureResult<DebuggerSession> attachResult = new FutureResult();
        ApplicationManager.getApplication().invokeAndWait(() -> {
            try {
                attachResult.set(attachVirtualMachine());
            } catch (ExecutionException e) {
                attachResult.setException(e);
            }

        }, ModalityState.any());

        try {
            // The session itself is not used here; get() only serves to surface success or
            // failure.
            attachResult.get();
        } catch (InterruptedException | java.util.concurrent.ExecutionException ex) {
            LOGGER.info("Exception while attaching");
            throw new ExecutionException(ex);
        }
    }

    /**
     * Does nothing before attach has created a handler; afterwards ProcessHandler.detachProcess
     * reaches detachProcessImpl, which stops the native session.
     */
    public void detachProcess() {
        if (this.processHandler != null) {
            this.processHandler.detachProcess();
        }

    }

    private DebuggerSession attachVirtualMachine() throws ExecutionException {
        Project project = this.myLaunchInfo.env.getProject();
        // Socket transport to localhost on the given port, with the debugger acting as client
        // rather than listening in server mode.
        RemoteConnection connection = new RemoteConnection(true, "localhost", this.debugPort, false);
        this.processHandler = new JavaDebugAttachHandler.MyDebugProcessHandler(this.myNativeDebugSession);
        // Carries the native handler's Android session info over to the new handler so both sides
        // share descriptor, run configuration and executor; if the native handler has none, the
        // new one gets none.
        AndroidSessionInfo oldInfo = this.myNativeDebugSession.getDebugProcess().getProcessHandler().getUserData(AndroidSessionInfo.KEY);
        if (oldInfo != null) {
            AndroidSessionInfo newInfo = AndroidSessionInfo.create(this.processHandler, oldInfo.getDescriptor(), oldInfo.getRunConfiguration(), oldInfo.getExecutorId(), oldInfo.getExecutorActionName(), oldInfo.getExecutionTarget());
            this.processHandler.putUserData(AndroidSessionInfo.KEY, newInfo);
        }

        AndroidDebugState debugState = new AndroidDebugState(project, this.processHandler, connection, this.myLaunchInfo.consoleProvider);
        // A copy of the launch environment with the same executor, giving the Java session an
        // environment object of its own.
        ExecutionEnvironment env = (new ExecutionEnvironmentBuilder(this.myLaunchInfo.env)).executor(this.myLaunchInfo.env.getExecutor()).build();
        DebugUIEnvironment debugUiEnv = new DefaultDebugUIEnvironment(env, debugState, connection, false);
        DebuggerManagerEx debuggerManager = DebuggerManagerEx.getInstanceEx(project);
        // Registered before the attach call so it is already listening when the new session first
        // reports a context.
        this.addDebuggerContextListener(debuggerManager, project, debugUiEnv);
        try {
            return this.attachVirtualMachine(debugUiEnv.getEnvironment(), debuggerManager);
        } catch (ExecutionException e) {
            // Removes the listener on failure so it does not stay on the project's context manager
            // waiting for a session that will never come.
            debuggerManager.getContextManager().removeListener(this.myContextListener);
            throw e;
        }
    }

    private void addDebuggerContextListener(DebuggerManagerEx debuggerManager, Project project, DebugUIEnvironment debugUiEnv) {
        debuggerManager.getContextManager().addListener(this.myContextListener = new DebuggerContextListener() {
            public void changeEvent(@NotNull DebuggerContextImpl newContext, DebuggerSession.Event event) {
                DebuggerSession session = newContext.getDebuggerSession();
                if (session != null) {
                    // Only the session started here matches, by project and by session name;
                    // events from other sessions leave the listener in place. The first match
                    // removes it, so session listeners and startNotify run at most once per
                    // attach.
                    if (event == DebuggerSession.Event.CONTEXT && project.equals(session.getProject()) && session.getSessionName().equals(debugUiEnv.getEnvironment().getSessionName())) {
                        debuggerManager.getContextManager().removeListener(this);
                        JavaDebugAttachHandler.this.fireSessionAttached(session, debugUiEnv);
                        if (!JavaDebugAttachHandler.this.processHandler.isStartNotified()) {
                            JavaDebugAttachHandler.this.processHandler.startNotify();
                        }
                    }

                }
            }
        });
    }

    @NotNull
    private DebuggerSession attachVirtualMachine(DebugEnvironment debugEnv, DebuggerManagerEx debuggerManager) throws ExecutionException {
        // A null result from the debugger manager is turned into an error instead of being
        // returned.
        DebuggerSession debuggerSession = debuggerManager.attachVirtualMachine(debugEnv);
        if (debuggerSession == null) {
            throw new ExecutionException("Can't attach to debug server");
        } else {
            DebugProcessImpl debugProcess = debuggerSession.getProcess();
            // Hooked up before the state check, so a detach that happens later still stops the
            // native session through the listener.
            this.processHandler.addDetachListener(debugProcess);
            // A process already detached or detaching is disposed and reported as a failure rather
            // than handed back as a live session.
            if (!debugProcess.isDetached() && !debugProcess.isDetaching()) {
                return debuggerSession;
            } else {
                debuggerSession.dispose();
                throw new ExecutionException("Debug process has been detached");
            }
        }
    }

    private void fireSessionAttached(DebuggerSession debuggerSession, DebugUIEnvironment debugUIEnv) {
        // Clearing under the same lock means each listener runs at most once; listeners added
        // afterwards only run on a later firing.
        synchronized(this.myJavaSessionListeners) {
            for (JavaDebugAttachHandler.JavaSessionListener listener : this.myJavaSessionListeners) {
                listener.sessionAttached(debuggerSession, debugUIEnv);
            }

            this.myJavaSessionListeners.clear();
        }
    }

    public void addSessionAttachListener(@NotNull JavaDebugAttachHandler.JavaSessionListener javaSessionListener) {
        synchronized(this.myJavaSessionListeners) {
            this.myJavaSessionListeners.add(javaSessionListener);
        }
    }

    /**
     * Callback receiving the Java debugger session and its UI environment once that session first
     * reports a context.
     */
    public interface JavaSessionListener {
        void sessionAttached(@NotNull DebuggerSession debuggerSession, @NotNull DebugUIEnvironment debugUIEnvironment);
    }

    /**
     * Process handler with no OS process behind it: destroying or detaching it stops the native
     * debug session, and detaching is the default way to stop it.
     */
    private static class MyDebugProcessHandler extends ProcessHandler {
        private static final long serialVersionUID = 4882174277821166999L;
        @NotNull
        private final XDebugSession myNativeDebugSession;

        public MyDebugProcessHandler(@NotNull XDebugSession nativeDebugSession) {
            this.myNativeDebugSession = nativeDebugSession;
        }

        /**
         * Ties the Java debug process's end to this handler: on detach it reports the process
         * detached and stops the native session. A null process is ignored. If the process is
         * already detached when checked, the listener is removed at once and only the detached
         * notice is sent.
         */
        public void addDetachListener(DebugProcess debugProcess) {
            if (debugProcess != null) {
                DebugProcessListener listener = new DebugProcessListener() {
                    public void processDetached(DebugProcess process, boolean isClosedByUser) {
                        debugProcess.removeDebugProcessListener(this);
                        MyDebugProcessHandler.this.notifyProcessDetached();
                        MyDebugProcessHandler.this.destroyProcessImpl();
                    }
                };
                debugProcess.addDebugProcessListener(listener);
                if (debugProcess.isDetached()) {
                    debugProcess.removeDebugProcessListener(listener);
                    this.notifyProcessDetached();
                }

            }
        }

        protected void destroyProcessImpl() {
            this.myNativeDebugSession.stop();
        }

        protected void detachProcessImpl() {
            this.myNativeDebugSession.stop();
        }

        @Override
        public boolean detachIsDefault() {
            return true;
        }

        public OutputStream getProcessInput() {
            return null;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
