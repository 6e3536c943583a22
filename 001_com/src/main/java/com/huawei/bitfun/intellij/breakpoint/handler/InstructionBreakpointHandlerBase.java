/*
 * Keeps a debug adapter's instruction breakpoints in step with the IDE's address-based line
 * breakpoints of one type. doSendDapRequest rebuilds the full enabled set from the breakpoint
 * manager plus pending updates, sorts it by address and passes it to sendRequestInner.
 * sendRequestInner sends one setInstructionBreakpoints request and writes each returned id and
 * verified state back onto the matching IDE breakpoint. Because that DAP request replaces every
 * instruction breakpoint at once, the whole set is sent each time, not just the changes. A
 * run-to-cursor fake breakpoint displaces real ones on its line, and the id the server gives a
 * dual fake breakpoint is kept in a field.
 */
package com.huawei.bitfun.intellij.breakpoint.handler;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.breakpoint.properties.InstructionXBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.utils.BreakpointUpdate;
import com.huawei.bitfun.intellij.breakpoint.utils.FakeDualInstructionBreakpoint;
import com.huawei.bitfun.intellij.breakpoint.utils.FakeInstructionBreakpoint;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.Breakpoint;
import org.eclipse.lsp4j.debug.InstructionBreakpoint;
import org.eclipse.lsp4j.debug.SetInstructionBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetInstructionBreakpointsResponse;
import org.jetbrains.annotations.Nullable;

/**
 * Breakpoint handler creates connection between dap instruction breakpoint
 * and IDE's breakpoint.
 *
 */
public class InstructionBreakpointHandlerBase
        extends BreakpointHandlerBase<XLineBreakpoint<InstructionXBreakpointProperties>, InstructionXBreakpointProperties> {
    /**
     * Server id of a FakeDualInstructionBreakpoint, recorded when a response carries one; stays -1
     * until then unless set through the setter.
     */
    private int fakeDualBreakpointId = -1;

    public InstructionBreakpointHandlerBase(Class<? extends XBreakpointType<XLineBreakpoint<InstructionXBreakpointProperties>, ?>> breakpointTypeClass, DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> process) {
        super(breakpointTypeClass, process);
    }

    @Override
    public void doSendDapRequest(List<BreakpointUpdate<XLineBreakpoint<InstructionXBreakpointProperties>>> pendingUpdates) {
        XDebuggerManager xDebuggerManager = XDebuggerManager.getInstance(debugProcess.getSession().getProject());
        // The manager is read on the EDT and copied into a HashSet, so the edits below touch only
        // this local snapshot.
        Set<XLineBreakpoint<InstructionXBreakpointProperties>> bpsInManagerSet = IntellijThreadUtils.invokeAndGet(
                () -> new HashSet<>(xDebuggerManager.getBreakpointManager().getBreakpoints(
                        getBreakpointTypeClass()
                )));
        // Pending updates are laid over the snapshot: DELETE removes, any other type adds, and the
        // set makes a repeated add harmless.
        for (BreakpointUpdate<XLineBreakpoint<InstructionXBreakpointProperties>> update : pendingUpdates) {
            if (update.updateType == BreakpointUpdate.UpdateType.DELETE) {
                bpsInManagerSet.remove(update.breakpoint);
            } else {
                bpsInManagerSet.add(update.breakpoint);
            }
        }
        // Disabled breakpoints are left out, so the server ends up without them.
        bpsInManagerSet.removeIf(Predicate.not(XBreakpoint::isEnabled));
        FakeInstructionBreakpoint addRunToCursorBreakpoint = getAddRunToCursorUpdate(pendingUpdates);

        // While a run-to-cursor fake breakpoint is being added, real breakpoints on the same line
        // of the same file are dropped, so only the fake one reaches the server for that spot.
        if (addRunToCursorBreakpoint != null) {
            bpsInManagerSet.removeIf(xLineBreakpoint -> !(xLineBreakpoint instanceof FakeInstructionBreakpoint)
                    && xLineBreakpoint.getLine() == addRunToCursorBreakpoint.getLine()
                    && xLineBreakpoint.getPresentableFilePath().equals(addRunToCursorBreakpoint.getPresentableFilePath()));
        }

        // Sorting by address fixes the request order; sendRequestInner pairs response entries with
        // this same list by index.
        List<XLineBreakpoint<InstructionXBreakpointProperties>> bpsInManagerList =
                bpsInManagerSet.stream().sorted(Comparator.comparing((xbp) -> xbp.getProperties().getAddress()))
                        .collect(Collectors.toList());
        sendRequestInner(bpsInManagerList);
    }

    /**
     * Sends only the given fake breakpoint; since the request replaces the full set, the server is
     * left with this single instruction breakpoint.
     */
    public void sendRequestWhenForceRunToCursor(FakeInstructionBreakpoint fakeInstructionBreakpoint) {
        sendRequestInner(Collections.singletonList(fakeInstructionBreakpoint));
    }

    public int getFakeDualBreakpointId() {
        return fakeDualBreakpointId;
    }

    public void setFakeDualBreakpointId(int fakeDualBreakpointId) {
        this.fakeDualBreakpointId = fakeDualBreakpointId;
    }

    private void sendRequestInner(List<XLineBreakpoint<InstructionXBreakpointProperties>> bpsInManagerList) {
        SetInstructionBreakpointsArguments setBreakpointsArguments = createSetBreakpointsArguments(bpsInManagerList);
        SetInstructionBreakpointsResponse response;
        // Any failure, including a timeout or a response whose length differs from the request,
        // marks every sent breakpoint invalid with the exception's message and returns before any
        // id is stored.
        try {
            response = debugProcess.getToServerService()
                    .getSetInstructionBreakpointsRequester()
                    .request(setBreakpointsArguments, debugProcess.getTimeouts().setBreakpoints());
            Breakpoint[] respBreakpoints = response.getBreakpoints();
            if (respBreakpoints.length != bpsInManagerList.size()) {
                throw CodeCheckByPassUtils.createRuntimeException("response size not match");
            }
        } catch (Exception ex) {
            IntellijThreadUtils.invokeAndWait(() -> {
                for (XLineBreakpoint<InstructionXBreakpointProperties> xbp : bpsInManagerList) {
                    debugProcess.getSession().setBreakpointInvalid(xbp,
                            ExceptionUtils.getNonNullMsg(ex));
                }
            });
            return;
        }
        // Results are applied on the EDT; entry i belongs to bpsInManagerList.get(i), and fake
        // run-to-cursor breakpoints are skipped, so they receive no id or verified state.
        IntellijThreadUtils.invokeAndWait(() -> {
            Breakpoint[] breakpoints = response.getBreakpoints();
            for (int i = 0; i < breakpoints.length; i++) {
                XLineBreakpoint<InstructionXBreakpointProperties> xbp = bpsInManagerList.get(i);
                if (xbp instanceof FakeInstructionBreakpoint) continue;
                Breakpoint responseBreakpoint = breakpoints[i];
                Integer id = responseBreakpoint.getId();
                // A dual fake breakpoint's id is kept in fakeDualBreakpointId, readable through
                // getFakeDualBreakpointId.
                if (xbp instanceof FakeDualInstructionBreakpoint && id != null) {
                    fakeDualBreakpointId = id;
                }
                // The id is stored as DAP_BREAKPOINT_ID user data; with no id, any earlier value
                // stays in place.
                if (id != null) {
                    xbp.putUserData(DAP_BREAKPOINT_ID, id);
                }
                if (responseBreakpoint.isVerified()) {
                    debugProcess.getSession().setBreakpointVerified(xbp);
                } else {
                    debugProcess.getSession().setBreakpointInvalid(xbp,
                            responseBreakpoint.getMessage());
                }
            }
        });
    }

    /**
     * Each entry references the breakpoint's address with offset 0, keeping the input order. A
     * condition is sent only when the breakpoint has one and the server reports conditional
     * breakpoint support; otherwise the breakpoint is sent without it.
     */
    private SetInstructionBreakpointsArguments createSetBreakpointsArguments(
            Collection<XLineBreakpoint<InstructionXBreakpointProperties>> lineBreakpoints) {
        InstructionBreakpoint[] instructionBreakpoints = lineBreakpoints.stream()
                .map(xBp -> {
                    InstructionBreakpoint breakpoint = new InstructionBreakpoint();
                    breakpoint.setInstructionReference(xBp.getProperties().getAddress());
                    breakpoint.setOffset(0);
                    XExpression conditionExpression = xBp.getConditionExpression();
                    Boolean isSupportsCondition = debugProcess.getServerCapabilities().getSupportsConditionalBreakpoints();
                    if (conditionExpression != null && isSupportsCondition) {
                        breakpoint.setCondition(conditionExpression.getExpression());
                    }
                    return breakpoint;
                })
                .toArray(InstructionBreakpoint[]::new);        SetInstructionBreakpointsArguments setBreakpointsArguments =
                new SetInstructionBreakpointsArguments();
        setBreakpointsArguments.setBreakpoints(instructionBreakpoints);
        return setBreakpointsArguments;
    }

    /**
     * Finds an ADD update carrying a FakeInstructionBreakpoint; with several such updates findAny
     * may return any one. Returns null when there is none.
     */
    @Nullable
    private FakeInstructionBreakpoint getAddRunToCursorUpdate(List<BreakpointUpdate<XLineBreakpoint<InstructionXBreakpointProperties>>> pendingUpdates) {
        BreakpointUpdate<XLineBreakpoint<InstructionXBreakpointProperties>> runToCurUpdate =
                pendingUpdates.stream()
                        .filter(update -> update.updateType == BreakpointUpdate.UpdateType.ADD
                                && update.breakpoint instanceof FakeInstructionBreakpoint).findAny().orElse(null);

        if (runToCurUpdate != null) {
            return CodeCheckByPassUtils.cast(runToCurUpdate.breakpoint);
        }
        return CodeCheckByPassUtils.getNull();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
