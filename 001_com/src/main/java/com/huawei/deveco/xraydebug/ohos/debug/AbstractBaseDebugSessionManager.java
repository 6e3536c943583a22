/*
 * Per-project base for coordinating debug sessions. It keeps the registered session listeners,
 * picks one of them as current, and holds a shared clock that starts at -1 and is used to look up
 * recorded data. Requests that come with a clock or a node hash code are resolved through
 * OpenHarmonyWatchDaoImpl: a clock leads to a recorded breakpoint position, and a hash code leads
 * to a tree node. The result is then handed to the current listener, or for breakpoints to the
 * execution point highlighter on the UI thread. The compute methods do nothing until
 * changeCurrentDebugSessionListener has found a listener for the process.
 */
package com.huawei.deveco.xraydebug.ohos.debug;

import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.BreakpointInfo;
import com.huawei.deveco.xraydebug.ohos.debug.listener.AbstractBaseDebugSessionListener;
import com.huawei.deveco.xraydebug.ohos.debug.ui.NumberIconRenderer;
import com.intellij.debugger.engine.JavaDebugProcess;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;
import com.intellij.xdebugger.impl.ui.tree.nodes.MessageTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractBaseDebugSessionManager {
    /**
     * Project
     */
    public final Project project;

    /**
     * Highlighter in editor
     */
    public final ExecutionPointHighlighter myExecutionPointHighlighter;

    /**
     * Listener
     */
    public final List<AbstractBaseDebugSessionListener> listenerList;

    /**
     * Clock
     */
    public final AtomicInteger clock;

    /**
     * Current Debug Session Listener
     */
    protected AbstractBaseDebugSessionListener currentDebugSessionListener;

    public AbstractBaseDebugSessionManager(@NotNull Project project) {
        this.listenerList = new ArrayList<>();
        // A clock of -1 means no clock has been reached yet. DebugSessionManager resets it to this
        // value in init and skips watch updates while it stays negative.
        this.clock = new AtomicInteger(-1);
        this.currentDebugSessionListener = null;
        this.project = project;
        myExecutionPointHighlighter = new ExecutionPointHighlighter(project);
    }

    public abstract void updateWatchData();

    public AbstractBaseDebugSessionListener getCurrentDebugSessionListener() {
        return currentDebugSessionListener;
    }

    /**
     * Gets the clock
     *
     * @return time's clock following Debug
     */
    public int getClock() {
        return clock.get();
    }

    /**
     * Get the clock
     *
     * @return clock
     */
    public AtomicInteger getAtomicClock() {
        return clock;
    }

    /**
     * Gets the execution point highlighter
     *
     * @return execution point highlighter
     */
    public ExecutionPointHighlighter getExecutionPointHighlighter() {
        return myExecutionPointHighlighter;
    }

    /**
     * {@link #listenerList}
     *
     * @return Listener list
     */
    public List<AbstractBaseDebugSessionListener> getListenerList() {
        return listenerList;
    }

    /**
     * Clear listener
     */
    public void clearListenerList() {
        listenerList.clear();
    }

    public abstract void init();

    /**
     * This default does nothing, so attaching has an effect only in subclasses that override it.
     */
    public void attachDebugSession(Project project, @NotNull XDebugProcess debugProcess) {
    }

    /**
     * Switches the current DebugSessionListener to the one of the given debug process
     *
     * @param debugProcess debugProcess
     */
    public void changeCurrentDebugSessionListener(XDebugProcess debugProcess) {
        // Matches listeners by equality of their session's debug process and takes the first
        // match. If none matches, the current listener becomes null, and the compute methods below
        // then do nothing.
        currentDebugSessionListener = listenerList.stream()
            .filter(it -> it.getxDebugSession().getDebugProcess().equals(debugProcess))
            .findFirst().orElse(null);
    }

    public void goToBreakpointLine(int clock) {
        Optional<BreakpointInfo> breakpointInfoOptional = OpenHarmonyWatchDaoImpl
            .getInstance(project)
            .queryBreakpointInfo(clock);

        // A clock with no recorded breakpoint leaves the editor highlight unchanged.
        if (!breakpointInfoOptional.isPresent()) {
            return;
        }
        BreakpointInfo breakpointInfo = breakpointInfoOptional.get();
        // Only the stop at the latest clock counts as the top frame; e.g. with the clock at 7,
        // showing clock 5 passes true to show as !isTopFrame, and showing clock 7 passes false.
        final boolean isTopFrame = clock == this.clock.get();
        // Highlighting is deferred to the UI thread with invokeLater. The position and the
        // top-frame flag are computed beforehand, so later clock changes do not affect this
        // highlight.
        ApplicationManager.getApplication().invokeLater(() -> {
            // The renderer receives the requested clock, not the current one.
            myExecutionPointHighlighter.show(breakpointInfo.getPosition(), !isTopFrame, new NumberIconRenderer(clock));
        });
    }

    /**
     * Handle subitem fetching
     *
     * @param hashCode hashCode
     */
    public void computeValueChildren(int hashCode) {
        // An unknown hash code is ignored silently, and so is a request made while no listener is
        // current.
        Optional<XValueNodeImpl> xValueNodeOptional = OpenHarmonyWatchDaoImpl.getInstance(project).queryNodeByHashCode(hashCode);
        if (!xValueNodeOptional.isPresent()) {
            return;
        }
        XValueNodeImpl xValueNode = xValueNodeOptional.get();
        if (currentDebugSessionListener != null) {
            currentDebugSessionListener.computeValueChildren(xValueNode);
        }
    }

    /**
     * Handle sibling access
     *
     * @param hashCode hashCode
     */
    public void computeValueBrothers(int hashCode) {
        // Java debug processes are served from message tree nodes instead of value nodes, through
        // computeValueBrothers4Java.
        if (currentDebugSessionListener != null
            && currentDebugSessionListener.getxDebugSession().getDebugProcess() instanceof JavaDebugProcess) {
            computeValueBrothers4Java(hashCode);
        } else {
            Optional<XValueNodeImpl> xValueNodeOptional = OpenHarmonyWatchDaoImpl.getInstance(project).queryNodeByHashCode(hashCode);
            if (xValueNodeOptional.isEmpty()) {
                return;
            }
            final XValueNodeImpl xValueNode = xValueNodeOptional.get();
            if (currentDebugSessionListener != null) {
                String xValueNodeName = xValueNode.getName();
                // A nameless node is skipped, because its name is the key used to release the
                // loading state.
                if (xValueNodeName == null) {
                    return;
                }
                // The loading state for this node name at the current clock is released before the
                // listener fetches the siblings.
                OpenHarmonyWatchDaoImpl.getInstance(project).releaseLoadingState(xValueNodeName, clock.get());
                currentDebugSessionListener.computeValueBrothers(xValueNode);
            }
        }
    }

    public void computeValueBrothers4Java(int hashCode) {
        // Looks up a message tree node rather than a value node by the same kind of hash code.
        Optional<MessageTreeNode> xValueNodeOptional = OpenHarmonyWatchDaoImpl.getInstance(project).queryMessageNodeByHashCode(hashCode);

        if (xValueNodeOptional.isEmpty()) {
            return;
        }
        final MessageTreeNode xValueNode = xValueNodeOptional.get();
        if (currentDebugSessionListener != null) {
            // The node's displayed text serves as the name under which the loading state is
            // released.
            String xValueNodeName = xValueNode.getText().toString();
            if (xValueNodeName == null) {
                return;
            }
            OpenHarmonyWatchDaoImpl.getInstance(project).releaseLoadingState(xValueNodeName, clock.get());
            // Siblings are loaded by simulating a click on the node's link with a null event. A
            // node without a link only has its loading state released.
            Optional.ofNullable(xValueNode.getLink()).ifPresent(link -> {
                link.onClick(null);
            });
        }
    }
}
