/*
 * Keeps every C/C++ symbolic breakpoint in one ordered set. On each batch of pending updates it
 * rebuilds the full list of function breakpoints and sends it in a single request, because the
 * debug adapter replaces the whole list on every call. The adapter's answer is then mapped back
 * onto the breakpoints by position.
 */
package com.huawei.breakpoint.handler;

import com.huawei.bitfun.intellij.breakpoint.handler.BreakpointHandlerBase;
import com.huawei.bitfun.intellij.breakpoint.utils.BreakpointUpdate;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.protocol.extend.FunctionBreakpoint;
import com.huawei.bitfun.protocol.extend.SetFunctionBreakpointsArguments;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.huawei.breakpoint.properties.CppWildcardSymbolicBreakpointProperties;
import com.huawei.breakpoint.type.CppWildcardSymbolicBreakpointType;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.lsp4j.debug.Breakpoint;
import org.eclipse.lsp4j.debug.SetFunctionBreakpointsResponse;

/**
 * Hands the C/C++ symbolic breakpoints to the debug adapter as function breakpoints: the breakpoints of the manager
 * and the ones registered by the code (the dual session's), all sent at once, as the protocol replaces them all.
 */
public class CppWildcardSymbolicBreakpointHandler extends BreakpointHandlerBase<
    XBreakpoint<CppWildcardSymbolicBreakpointProperties>, CppWildcardSymbolicBreakpointProperties> {
    /**
     * The set lives as long as the handler, so breakpoints registered earlier stay in it. Its
     * insertion order fixes the order of the request and of the answer matched against it.
     */
    private final Set<XBreakpoint<CppWildcardSymbolicBreakpointProperties>> breakpoints = new LinkedHashSet<>();

    public CppWildcardSymbolicBreakpointHandler(DapXDebugProcess<?, ?> process) {
        super(CppWildcardSymbolicBreakpointType.class, process);
    }

    @Override
    public void doSendDapRequest(
        List<BreakpointUpdate<XBreakpoint<CppWildcardSymbolicBreakpointProperties>>> pendingUpdates) {
        // Merges in the manager's breakpoints of this type, read on the IDE thread; a breakpoint
        // already in the set is not added twice.
        breakpoints.addAll(IntellijThreadUtils.invokeAndGet(() -> XDebuggerManager
            .getInstance(debugProcess.getSession().getProject()).getBreakpointManager()
            .getBreakpoints(getBreakpointTypeClass())));
        // Updates apply after the merge, so a deletion wins even while the manager still lists the
        // breakpoint.
        for (BreakpointUpdate<XBreakpoint<CppWildcardSymbolicBreakpointProperties>> update : pendingUpdates) {
            if (update.updateType == BreakpointUpdate.UpdateType.DELETE) {
                breakpoints.remove(update.breakpoint);
            } else {
                breakpoints.add(update.breakpoint);
            }
        }
        List<XBreakpoint<CppWildcardSymbolicBreakpointProperties>> sent = new ArrayList<>();
        List<FunctionBreakpoint> functionBreakpoints = new ArrayList<>();
        for (XBreakpoint<CppWildcardSymbolicBreakpointProperties> breakpoint : breakpoints) {
            // Disabled breakpoints and blank patterns are left out of both lists, which keeps sent
            // index-aligned with functionBreakpoints.
            if (breakpoint.isEnabled() && !breakpoint.getProperties().getSymbolPattern().isBlank()) {
                FunctionBreakpoint functionBreakpoint = new FunctionBreakpoint();
                functionBreakpoint.setName(breakpoint.getProperties().getSymbolPattern());
                functionBreakpoint.setCondition(breakpoint.getConditionExpression() == null
                    ? null : breakpoint.getConditionExpression().getExpression());
                functionBreakpoints.add(functionBreakpoint);
                sent.add(breakpoint);
            }
        }
        SetFunctionBreakpointsArguments arguments = new SetFunctionBreakpointsArguments();
        arguments.setBreakpoints(functionBreakpoints.toArray(new FunctionBreakpoint[0]));
        try {
            SetFunctionBreakpointsResponse response = debugProcess.getToServerService()
                .getSetFunctionBreakpointsRequester().request(arguments, debugProcess.getTimeouts().setBreakpoints());
            Breakpoint[] answered = response.getBreakpoints();
            // Answer i belongs to sent i. The bound on both lengths stops a short or long answer
            // from indexing past either list; for example, three sent and two answered updates
            // only the first two.
            for (int i = 0; i < answered.length && i < sent.size(); i++) {
                if (answered[i].getId() != null) {
                    sent.get(i).putUserData(DAP_BREAKPOINT_ID, answered[i].getId());
                }
            }
        } catch (Exception ex) {
            // A failed or timed-out request is reported to the user instead of thrown, and no ids
            // are stored.
            debugProcess.reportError("set symbolic breakpoints error: " + ExceptionUtils.getNonNullMsg(ex));
        }
    }
}
