// Stand-in for the host's debugger API: one debug session. It hands the project's breakpoints to its process's
// handlers, keeps the suspend context and current frame the process reports, tells its listeners of pauses, resumes
// and the stop, and prints its messages to its console. Its debugger tab holds the tabs its process's layouter adds
// (the Debug tool window shows them); the frames and variables of a stop are printed instead of shown.
package com.intellij.xdebugger.impl;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.ui.content.Content;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointHandler;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.impl.ui.XDebugSessionTab;
import com.intellij.xdebugger.impl.ui.XDebugSessionData;

import javax.swing.Icon;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebugSessionImpl implements XDebugSession {
    private final XDebuggerManagerImpl manager;

    private final String sessionName;

    private final ExecutionEnvironment environment;

    private final List<XDebugSessionListener> listeners = new CopyOnWriteArrayList<>();

    private XDebugProcess debugProcess;

    private RunContentDescriptor runContentDescriptor;

    private ConsoleView consoleView;

    private volatile XSuspendContext suspendContext;

    private volatile XStackFrame currentStackFrame;

    private volatile boolean paused;

    private final XDebugSessionData sessionData = new XDebugSessionData();

    private volatile boolean stopped;

    private boolean breakpointsMuted;

    private boolean pauseActionSupported;

    private boolean readOnly;

    private boolean breakpointsInitialized;

    public XDebugSessionImpl(XDebuggerManagerImpl manager, String sessionName, ExecutionEnvironment environment) {
        this.manager = manager;
        this.sessionName = sessionName;
        this.environment = environment;
    }

    /**
     * The process of this session, told by its constructor: the last one made, as a starter may make a process that it
     * hands to the one it returns (the legacy native debugger's dual process) before that one.
     */
    public void processCreated(XDebugProcess process) {
        debugProcess = process;
    }

    void init(XDebugProcess process) {
        debugProcess = process;
        if (process.checkCanInitBreakpoints()) {
            initBreakpoints();
        }
        process.getProcessHandler().addProcessListener(new ProcessAdapter() {
            @Override
            public void processTerminated(ProcessEvent event) {
                stopImpl();
            }
        });
        ExecutionConsole console = process.createConsole();
        if (console instanceof ConsoleView view) {
            consoleView = view;
        }
        runContentDescriptor = new RunContentDescriptor(console, process.getProcessHandler(), null, sessionName);
        process.createTabLayouter().registerAdditionalContent(sessionTab.getUi());
    }

    /** The session's debugger tab: the tabs of its layout, in the order added; one of them is selected. */
    private final XDebugSessionTab sessionTab = new XDebugSessionTab() {
        private final List<Content> contents = new CopyOnWriteArrayList<>();

        private final RunnerLayoutUi ui = new RunnerLayoutUi() {
            @Override
            public Content createContent(String contentId, javax.swing.JComponent component, String displayName,
                Icon icon, javax.swing.JComponent toFocus) {
                Content content = RunnerLayoutUi.super.createContent(contentId, component, displayName, icon, toFocus);
                content.putUserData(com.intellij.execution.ui.layout.impl.RunnerLayoutUiImpl.CONTENT_TYPE, contentId);
                return content;
            }

            @Override
            public Content addContent(Content content, int defaultTabId,
                com.intellij.execution.ui.layout.PlaceInGrid defaultPlace, boolean defaultIsMinimized) {
                contents.add(content);
                return content;
            }

            @Override
            public Content[] getContents() {
                return contents.toArray(new Content[0]);
            }

            @Override
            public Content findContent(String key) {
                return contents.stream().filter(content -> key.equals(
                    content.getUserData(com.intellij.execution.ui.layout.impl.RunnerLayoutUiImpl.CONTENT_TYPE)))
                    .findFirst().orElse(null);
            }

            @Override
            public void selectAndFocus(Content content, boolean requestFocus, boolean forced) {
                if (content.getManager() != null) {
                    content.getManager().setSelectedContent(content);
                }
            }
        };

        @Override
        public RunnerLayoutUi getUi() {
            return ui;
        }

        @Override
        public void select() {
        }

        @Override
        public RunContentDescriptor getRunContentDescriptor() {
            return runContentDescriptor;
        }
    };

    public ExecutionEnvironment getExecutionEnvironment() {
        return environment;
    }

    @Override
    public Project getProject() {
        return manager.getProject();
    }

    @Override
    public XDebugProcess getDebugProcess() {
        return debugProcess;
    }

    @Override
    public String getSessionName() {
        return sessionName;
    }

    @Override
    public boolean isSuspended() {
        return paused && suspendContext != null;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public XSuspendContext getSuspendContext() {
        return suspendContext;
    }

    @Override
    public XStackFrame getCurrentStackFrame() {
        return currentStackFrame;
    }

    public XExecutionStack getCurrentExecutionStack() {
        // Always the suspend context's active stack here. The platform returns the stack last
        // passed with a chosen frame, so here a frame picked from another thread's stack leaves
        // this result unchanged.
        return suspendContext == null ? null : suspendContext.getActiveExecutionStack();
    }

    /** Selects a frame of the stack (the stacks are not kept apart here). */
    public void setCurrentStackFrame(XExecutionStack executionStack, XStackFrame frame, boolean isTopFrame) {
        setCurrentStackFrame(frame);
    }

    @Override
    public void setCurrentStackFrame(XStackFrame frame) {
        if (frame != currentStackFrame) {
            currentStackFrame = frame;
            listeners.forEach(XDebugSessionListener::stackFrameChanged);
        }
    }

    @Override
    public XSourcePosition getCurrentPosition() {
        return currentStackFrame == null ? null : currentStackFrame.getSourcePosition();
    }

    @Override
    public XSourcePosition getTopFramePosition() {
        XExecutionStack stack = getCurrentExecutionStack();
        XStackFrame top = stack == null ? null : stack.getTopFrame();
        return top == null ? null : top.getSourcePosition();
    }

    @Override
    public void positionReached(XSuspendContext context) {
        suspendContext = context;
        XExecutionStack stack = context.getActiveExecutionStack();
        currentStackFrame = stack == null ? null : stack.getTopFrame();
        paused = true;
        manager.setCurrentSession(this);
        printStop(stack);
        listeners.forEach(XDebugSessionListener::sessionPaused);
    }

    /** The variables shown at the last stop (the variables view), by name. */
    private final java.util.Map<String, com.intellij.xdebugger.frame.XValue> shownValues =
        new java.util.concurrent.ConcurrentHashMap<>();

    /** A variable of the variables view of the last stop, or null. */
    public com.intellij.xdebugger.frame.XValue getShownValue(String name) {
        return shownValues.get(name);
    }

    /** Shows a stop as the debugger tab would, printed: where it is, the thread's frames and the frame's variables. */
    private void printStop(XExecutionStack stack) {
        shownValues.clear();
        XSourcePosition position = currentStackFrame == null ? null : currentStackFrame.getSourcePosition();
        print("paused" + (position == null ? "" : " at " + position.getFile().getName() + ":" + (position.getLine() + 1))
            + "\n");
        if (stack == null) {
            return;
        }
        stack.computeStackFrames(0, new com.intellij.xdebugger.impl.frame.XStackFrameContainerEx() {
            @Override
            public void addStackFrames(List<? extends XStackFrame> frames, XStackFrame toSelect, boolean last) {
                addStackFrames(frames, last);
            }

            @Override
            public void addStackFrames(List<? extends XStackFrame> frames, boolean last) {
                for (XStackFrame frame : frames) {
                    StringBuilder text = new StringBuilder();
                    frame.customizePresentation(new com.intellij.ui.ColoredTextContainer() {
                        @Override
                        public void append(String fragment, com.intellij.ui.SimpleTextAttributes attributes) {
                            text.append(fragment);
                        }

                        @Override
                        public void setIcon(Icon icon) {
                        }
                    });
                    print("  frame " + text + "\n");
                }
            }

            @Override
            public void errorOccurred(String errorMessage) {
                print("  frames: " + errorMessage + "\n");
            }
        });
        if (currentStackFrame != null) {
            printChildren(currentStackFrame, "  ", "");
        }
    }

    /**
     * The values of a node, as the variables tree shows them, after its heading; a group the tree expands by itself
     * shows its own values under it.
     */
    private void printChildren(com.intellij.xdebugger.frame.XValueContainer container, String indent, String heading) {
        {
            container.computeChildren(new com.intellij.xdebugger.frame.XCompositeNode() {
                @Override
                public void addChildren(com.intellij.xdebugger.frame.XValueChildrenList children, boolean last) {
                    print(heading);
                    children.getTopGroups().forEach(group -> {
                        String groupHeading = indent + "[" + group.getName() + "]\n";
                        if (group.isAutoExpand()) {
                            printChildren(group, indent + "  ", groupHeading);
                        } else {
                            print(groupHeading);
                        }
                    });
                    for (int i = 0; i < children.size(); i++) {
                        String name = children.getName(i);
                        shownValues.put(name, children.getValue(i));
                        children.getValue(i).computePresentation(new com.intellij.xdebugger.frame.XValueNode() {
                            @Override
                            public void setPresentation(Icon icon, String type, String value, boolean hasChildren) {
                                print(indent + name + " = " + value + (type == null ? "" : " (" + type + ")") + "\n");
                            }

                            @Override
                            public void setPresentation(Icon icon,
                                com.intellij.xdebugger.frame.presentation.XValuePresentation presentation,
                                boolean hasChildren) {
                                print(indent + name + " = " + presentation.toText() + "\n");
                            }
                        }, com.intellij.xdebugger.frame.XValuePlace.TREE);
                    }
                }

                @Override
                public void tooManyChildren(int remaining) {
                }

                @Override
                public void setAlreadySorted(boolean alreadySorted) {
                }

                @Override
                public void setErrorMessage(String errorMessage) {
                    print(indent + "variables: " + errorMessage + "\n");
                }

                @Override
                public void setMessage(String message, Icon icon, com.intellij.ui.SimpleTextAttributes attributes,
                    com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink link) {
                    print(indent + message + "\n");
                }
            });
        }
    }

    @Override
    public boolean breakpointReached(XBreakpoint<?> breakpoint, String evaluatedLogExpression,
                                     XSuspendContext context) {
        // Only the plain message and the evaluated log expression are printed. Unlike the
        // platform, isLogStack adds no stack trace here, and a temporary line breakpoint is not
        // removed once it is hit.
        if (breakpoint.isLogMessage() || evaluatedLogExpression != null) {
            print((breakpoint.isLogMessage() ? "Breakpoint reached" : "")
                + (evaluatedLogExpression == null ? "" : " " + evaluatedLogExpression) + "\n");
        }
        // Dependent breakpoints are not checked here as the platform does, so every hit breakpoint
        // acts on its own policy.
        if (breakpoint.getSuspendPolicy() == com.intellij.xdebugger.breakpoints.SuspendPolicy.NONE) {
            return false;
        }
        positionReached(context);
        return true;
    }

    /** Leaves the paused state without telling the listeners (the process resumes on its own request). */
    public void unsetPaused() {
        paused = false;
    }

    public XDebugSessionData getSessionData() {
        return sessionData;
    }

    @Override
    public void sessionResumed() {
        paused = false;
        suspendContext = null;
        currentStackFrame = null;
        listeners.forEach(XDebugSessionListener::sessionResumed);
    }

    @Override
    public void stop() {
        debugProcess.stopAsync();
        if (!debugProcess.getProcessHandler().isProcessTerminated()) {
            debugProcess.getProcessHandler().destroyProcess();
        }
        stopImpl();
    }

    private void stopImpl() {
        if (stopped) {
            return;
        }
        stopped = true;
        paused = false;
        listeners.forEach(XDebugSessionListener::sessionStopped);
        manager.sessionStopped(this);
    }

    @Override
    public void pause() {
        debugProcess.startPausing();
    }

    @Override
    public void resume() {
        XSuspendContext context = beforeResume();
        debugProcess.resume(context);
    }

    @Override
    public void stepOver(boolean ignoreBreakpoints) {
        // ignoreBreakpoints has no effect here, unlike the platform, which disables the
        // breakpoints for the length of such a step.
        debugProcess.startStepOver(beforeResume());
    }

    @Override
    public void stepInto() {
        debugProcess.startStepInto(beforeResume());
    }

    @Override
    public void stepOut() {
        debugProcess.startStepOut(beforeResume());
    }

    private XSuspendContext beforeResume() {
        XSuspendContext context = suspendContext;
        listeners.forEach(XDebugSessionListener::beforeSessionResume);
        sessionResumed();
        return context;
    }

    @Override
    public void addSessionListener(XDebugSessionListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeSessionListener(XDebugSessionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setPauseActionSupported(boolean supported) {
        pauseActionSupported = supported;
    }

    public boolean isPauseActionSupported() {
        return pauseActionSupported;
    }

    @Override
    public void setBreakpointMuted(boolean muted) {
        if (muted == breakpointsMuted) {
            return;
        }
        breakpointsMuted = muted;
        for (XBreakpoint<?> breakpoint : manager.getBreakpointManager().getAllBreakpoints()) {
            if (muted) {
                breakpointRemoved(breakpoint);
            } else {
                breakpointAdded(breakpoint);
            }
        }
        listeners.forEach(XDebugSessionListener::settingsChanged);
    }

    @Override
    public boolean areBreakpointsMuted() {
        return breakpointsMuted;
    }

    @Override
    public void updateBreakpointPresentation(XLineBreakpoint<?> breakpoint, Icon icon, String errorMessage) {
        // The platform shows the icon and message on the breakpoint in the editor. Here the icon
        // is dropped and only a non-null message is printed; for example, line index 4 of Main.kt
        // prints Main.kt:5: followed by the message.
        if (errorMessage != null) {
            print(breakpoint.getShortFilePath() + ":" + (breakpoint.getLine() + 1) + ": " + errorMessage + "\n");
        }
    }

    /**
     * Does nothing here, where the platform switches the breakpoint to its verified icon.
     */
    @Override
    public void setBreakpointVerified(XLineBreakpoint<?> breakpoint) {
    }

    @Override
    public void setBreakpointInvalid(XLineBreakpoint<?> breakpoint, String errorMessage) {
        updateBreakpointPresentation(breakpoint, null, errorMessage == null ? "invalid breakpoint" : errorMessage);
    }

    /** Hands every enabled breakpoint of the project to the process's handler of its type, once. */
    @Override
    public void initBreakpoints() {
        if (breakpointsInitialized) {
            return;
        }
        breakpointsInitialized = true;
        for (XBreakpoint<?> breakpoint : manager.getBreakpointManager().getAllBreakpoints()) {
            breakpointAdded(breakpoint);
        }
    }

    /** A breakpoint was added or changed: the handler of its type registers it, unless it is off or muted. */
    public void breakpointAdded(XBreakpoint<?> breakpoint) {
        if (!breakpointsInitialized || !breakpoint.isEnabled() || breakpointsMuted) {
            return;
        }
        for (XBreakpointHandler<?> handler : debugProcess.getBreakpointHandlers()) {
            if (handler.getBreakpointTypeClass().isInstance(breakpoint.getType())) {
                register(handler, breakpoint);
            }
        }
    }

    /** A breakpoint was removed or changed: the handler of its type unregisters it. */
    public void breakpointRemoved(XBreakpoint<?> breakpoint) {
        if (!breakpointsInitialized) {
            return;
        }
        for (XBreakpointHandler<?> handler : debugProcess.getBreakpointHandlers()) {
            if (handler.getBreakpointTypeClass().isInstance(breakpoint.getType())) {
                unregister(handler, breakpoint);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <B extends XBreakpoint<?>> void register(XBreakpointHandler<B> handler, XBreakpoint<?> breakpoint) {
        handler.registerBreakpoint((B) breakpoint);
    }

    @SuppressWarnings("unchecked")
    private static <B extends XBreakpoint<?>> void unregister(XBreakpointHandler<B> handler,
                                                              XBreakpoint<?> breakpoint) {
        // Always passes temporary as false, also when breakpoints are being muted, where the
        // platform passes true.
        handler.unregisterBreakpoint((B) breakpoint, false);
    }

    @Override
    public void reportMessage(String message, MessageType type) {
        // The platform shows the message in a notification styled by its type. Here the type is
        // ignored, and the text goes to the console view, or to standard output when there is
        // none.
        print(message + "\n");
    }

    @Override
    public void reportError(String message) {
        // Printed like any other message here, where the platform reports it as an error-type
        // message.
        print(message + "\n");
    }

    private void print(String text) {
        if (consoleView != null) {
            consoleView.print(text, ConsoleViewContentType.SYSTEM_OUTPUT);
        } else {
            System.out.print(text);
        }
    }

    @Override
    public ConsoleView getConsoleView() {
        return consoleView;
    }

    @Override
    public RunContentDescriptor getRunContentDescriptor() {
        return runContentDescriptor;
    }

    /** The layout of the session's debugger tab. */
    @Override
    public RunnerLayoutUi getUI() {
        return sessionTab.getUi();
    }

    /** No process here provides value markers. */
    public com.intellij.xdebugger.impl.frame.XValueMarkers<?, ?> getValueMarkers() {
        return null;
    }

    public XDebugSessionTab getSessionTab() {
        return sessionTab;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** The tab is not shown on its own here: the Debug tool window shows its tabs when opened. */
    public void showSessionTab() {
    }
}
