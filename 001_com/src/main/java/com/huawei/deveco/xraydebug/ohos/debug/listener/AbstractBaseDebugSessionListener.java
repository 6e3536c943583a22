/*
 * Reacts to pauses and stops of an IntelliJ debug session for one project. On each pause it
 * notifies XrayAbstractService, may advance a shared clock, and clears the project's watch stores.
 * It then records the current source position under the clock value and has the subclass refresh
 * watch data for that value. attachDebugSession must supply the session and clock before a pause,
 * or the clock work is skipped. Subclasses provide the watch refresh, the debugger-tree listener
 * registration and observer removal.
 */
package com.huawei.deveco.xraydebug.ohos.debug.listener;

import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoFactory;
import com.huawei.deveco.xraydebug.ohos.datacenter.OpenHarmonyWatchDaoImpl;
import com.huawei.deveco.xraydebug.ohos.datacenter.model.BreakpointInfo;
import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.impl.frame.XValueMarkers;
import com.intellij.xdebugger.impl.ui.ExecutionPointHighlighter;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractBaseDebugSessionListener  implements XDebugSessionListener {
    private static final Logger LOG = Logger.getInstance(AbstractBaseDebugSessionListener.class);
    private XDebugSession xDebugSession;
    private ExecutionPointHighlighter myExecutionPointHighlighter;
    private Project project;
    /**
     * Supplied by attachDebugSession and null until then; its value tags breakpoint records and
     * watch data for one pause.
     */
    private AtomicInteger clock;

    public AbstractBaseDebugSessionListener(@NotNull Project project, ExecutionPointHighlighter executionPointHighlighter) {
        this.project = project;
        this.myExecutionPointHighlighter = executionPointHighlighter;
    }

    @Override
    public void sessionPaused() {
        XrayAbstractService.sessionPaused(this.project, this.xDebugSession);
        if (this.clock != null) {
            // The clock advances only when time-travel debugging is off and the update flag is
            // set. If the flag is false, this pause keeps the old value and re-arms the flag: a
            // clock of 3 stays 3 now and becomes 4 at the next pause.
            if (!XrayAbstractService.isTimeTravelDebugOpen(this.xDebugSession) && XrayAbstractService.getUpdateClockFlag()) {
                this.clock.incrementAndGet();
            }
            if (!XrayAbstractService.getUpdateClockFlag()) {
                XrayAbstractService.setUpdateClockFlag(true);
            }
            // Clearing comes before recording, so nodes and variables from the previous pause are
            // not mixed with the new clock value.
            clearData();
            XSourcePosition xSourcePosition = xDebugSession.getCurrentPosition();
            // Without a current position no breakpoint is stored, but the watch data is still
            // refreshed.
            if (xSourcePosition != null) {
                OpenHarmonyWatchDaoFactory.getWatchDao(project).updateBreakpointInfo(this.clock.get(), new BreakpointInfo(xSourcePosition));
            }
            updateWatchData(clock.get());
        }
        // The highlighter is hidden on every pause, even when no clock is attached.
        myExecutionPointHighlighter.hide();
    }

    public void clearData() {
        OpenHarmonyWatchDaoImpl.getInstance(project).clearChildren();
        OpenHarmonyWatchDaoFactory.getWatchDao(project).clearNodeRecords();
        OpenHarmonyWatchDaoFactory.getWatchDao(project).cleanVarMap();
    }

    public void attachDebugSession(XDebugSession xDebugSession, AtomicInteger clock) {
        this.xDebugSession = xDebugSession;
        this.clock = clock;
    }

    @Override
    public void sessionStopped() {
        LOG.info(BundleUtil.getDebuggerString("debug.session.stopping"));
    }

    public abstract void updateWatchData(int clockValue);

    public abstract XDebuggerTree registerXDebuggerTreeListener(int clockValue, @Nullable XValueMarkers<?, ?> markers);

    public void computeValueChildren(XValueNodeImpl xValueNode) {
        // Dropping the existing children first makes the recomputation start empty;
        // computeValueBrothers below skips this step and keeps them.
        xValueNode.clearChildren();
        xValueNode.startComputingChildren();
    }

    public void computeValueBrothers(XValueNodeImpl xValueNode) {
        xValueNode.startComputingChildren();
    }

    public abstract void removeObserve();

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public XDebugSession getxDebugSession() {
        return xDebugSession;
    }

    public void setxDebugSession(XDebugSession xDebugSession) {
        this.xDebugSession = xDebugSession;
    }

    public ExecutionPointHighlighter getExecutionPointHighlighter() {
        return myExecutionPointHighlighter;
    }

    public AtomicInteger getClock() {
        return clock;
    }
}
