/*
 * Keeps a debug adapter's source breakpoints in step with the IDE's line breakpoints of one type,
 * one file at a time. doSendDapRequest merges the breakpoint manager's contents with pending
 * updates and groups them by file path. A touched file left with no breakpoints gets an
 * asynchronous empty setBreakpoints request, and each other touched file has its full list sent
 * through sendRequestInner. sendRequestInner waits for the response and, on the EDT, writes each
 * returned id and verified state to the IDE breakpoint on the same line. A run-to-cursor fake
 * breakpoint displaces real ones on its line, and registering while time travel is open changes
 * the breakpoint's presentation.
 */
package com.huawei.bitfun.intellij.breakpoint.handler;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.breakpoint.properties.SourceXBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.utils.BreakpointUpdate;
import com.huawei.bitfun.intellij.breakpoint.utils.FakeSourceBreakpoint;
import com.huawei.bitfun.intellij.breakpoint.utils.SourceBreakpointUtils;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.utils.EdtRequestCallbacks;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.protocol.extend.SetBreakpointsArguments;
import com.huawei.bitfun.protocol.extend.SourceBreakpoint;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.CommonUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.Breakpoint;
import org.eclipse.lsp4j.debug.SetBreakpointsResponse;
import org.eclipse.lsp4j.debug.Source;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Breakpoint handler creates connection between dap breakpoints
 * and IDE's breakpoints.
 *
 */
public class SourceBreakpointHandlerBase
        extends BreakpointHandlerBase<XLineBreakpoint<SourceXBreakpointProperties>, SourceXBreakpointProperties> {
    public SourceBreakpointHandlerBase(Class<? extends XBreakpointType<XLineBreakpoint<SourceXBreakpointProperties>, ?>> breakpointTypeClass, DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> process) {
        super(breakpointTypeClass, process);
    }

    @Override
    public void doSendDapRequest(List<BreakpointUpdate<XLineBreakpoint<SourceXBreakpointProperties>>> pendingUpdates) {
        XDebuggerManager xDebuggerManager = XDebuggerManager.getInstance(debugProcess.getSession().getProject());
        // Snapshot of the manager's breakpoints, read on the EDT; only this copy is edited.
        Set<XLineBreakpoint<SourceXBreakpointProperties>> bpsInManager = IntellijThreadUtils.invokeAndGet(
                () -> new HashSet<>(xDebuggerManager.getBreakpointManager().getBreakpoints(
                        getBreakpointTypeClass())
                ));

        // DELETE removes from the snapshot and any other update adds, giving the state the manager
        // will hold once the updates land. Disabled breakpoints stay here and are filtered out
        // when the request is built.
        for (BreakpointUpdate<XLineBreakpoint<SourceXBreakpointProperties>> update : pendingUpdates) {
            if (update.updateType == BreakpointUpdate.UpdateType.DELETE) {
                bpsInManager.remove(update.breakpoint);
            } else {
                bpsInManager.add(update.breakpoint);
            }
        }
        // Both groupings key on the presentable file path, so the requests below cover only files
        // touched by an update.
        Map<String, List<XLineBreakpoint<?>>> bpsInManagerGroupByPath = bpsInManager.stream()
                .collect(Collectors.groupingBy(XLineBreakpoint::getPresentableFilePath));
        Map<String, List<BreakpointUpdate<XLineBreakpoint<SourceXBreakpointProperties>>>> updatesGroupByPath =
                pendingUpdates.stream()
                        .collect(Collectors.groupingBy((update) -> update.breakpoint.getPresentableFilePath()));
        updatesGroupByPath.forEach((path, updates) -> {
            // When no remaining breakpoint's path matches an updated path (compared with
            // pathsAreSame), that file's last breakpoint was removed, so an empty array is sent to
            // clear it on the server. The call is asynchronous and only errors are reported.
            boolean isNoneMatch = bpsInManagerGroupByPath.keySet().stream().noneMatch(p -> CommonUtils.pathsAreSame(p, path));
            if (isNoneMatch) {
                SetBreakpointsArguments setBreakpointsArguments = createEmptySetBreakpointsArgs(path);
                setBreakpointsArguments.setBreakpoints(new SourceBreakpoint[0]);
                debugProcess.getToServerService()
                        .getSetBreakpointsRequester()
                        .requestAsync(setBreakpointsArguments,
                                new EdtRequestCallbacks<SetBreakpointsResponse>() {
                                    @Override
                                    public void whenErrorEdt(Exception ex) {
                                        debugProcess.reportError("remove breakpoints in " + path + " path error: " + ExceptionUtils.getNonNullMsg(ex));
                                    }
                                });
            }
        });

        FakeSourceBreakpoint addRunToCursorBreakpoint = getAddRunToCursorUpdate(pendingUpdates);
        // One request per file, since a DAP setBreakpoints call replaces the breakpoints of a
        // single source. Files with no update are found by exact path key and skipped.
        bpsInManagerGroupByPath.forEach((path, bpsInPath) -> {
            // filter out breakpoints that are not changed
            if (!updatesGroupByPath.containsKey(path)) {
                return;
            }

            // Real breakpoints sharing the run-to-cursor line in the same file are dropped so the
            // fake one stands alone there; this also keeps lines distinct for the line-keyed map
            // in sendRequestInner.
            if (addRunToCursorBreakpoint != null) {
                bpsInPath.removeIf(xLineBreakpoint -> !(xLineBreakpoint instanceof FakeSourceBreakpoint) && xLineBreakpoint.getLine() == addRunToCursorBreakpoint.getLine()
                        && xLineBreakpoint.getPresentableFilePath().equals(addRunToCursorBreakpoint.getPresentableFilePath()));
            }
            sendRequestInner(path, bpsInPath);
        });
    }

    /**
     * Returns the breakpoint of an ADD update carrying a FakeSourceBreakpoint, any one if several
     * exist, or null if none.
     */
    @Nullable
    private FakeSourceBreakpoint getAddRunToCursorUpdate(List<BreakpointUpdate<XLineBreakpoint<SourceXBreakpointProperties>>> pendingUpdates) {
        BreakpointUpdate<XLineBreakpoint<SourceXBreakpointProperties>> runToCurUpdate =
                pendingUpdates.stream()
                        .filter(update -> update.updateType == BreakpointUpdate.UpdateType.ADD
                                && update.breakpoint instanceof FakeSourceBreakpoint)
                        .findAny().orElse(null);
        if (runToCurUpdate != null) {
            return CodeCheckByPassUtils.cast(runToCurUpdate.breakpoint);
        }
        return CodeCheckByPassUtils.getNull();
    }

    /**
     * Sends only the fake breakpoint for its file, replacing that file's server-side breakpoints
     * with this single one.
     */
    public void sendRequestWhenForceRunToCursor(FakeSourceBreakpoint fakeSourceBreakpoint) {
        sendRequestInner(fakeSourceBreakpoint.getPresentableFilePath(), Collections.singletonList(fakeSourceBreakpoint));
    }

    private void sendRequestInner(String path, List<XLineBreakpoint<?>> bpsInPath) {
        SetBreakpointsArguments setBreakpointsArguments = createSetBreakpointsArguments(path, bpsInPath);
        SetBreakpointsResponse response;
        // A failed or timed-out request marks every breakpoint of the file invalid with the
        // exception's message.
        try {
            response = debugProcess.getToServerService()
                    .getSetBreakpointsRequester()
                    .request(setBreakpointsArguments, debugProcess.getTimeouts().setBreakpoints());
        } catch (Exception ex) {
            IntellijThreadUtils.invokeAndWait(() -> {
                for (XLineBreakpoint<?> xBreakpoint : bpsInPath) {
                    debugProcess.getSession().setBreakpointInvalid(xBreakpoint,
                            ExceptionUtils.getNonNullMsg(ex));
                }
            });
            return;
        }

        // ModalityState.any() lets this EDT update run even while a modal dialog is open.
        ApplicationManager.getApplication().invokeAndWait(() -> {
            // Responses are paired by line rather than index, because disabled breakpoints and
            // null conversions are left out of the request. toMap needs distinct lines in the
            // list; responses whose line matches nothing, or that match a fake breakpoint, are
            // skipped.
            Map<Integer, XLineBreakpoint<?>> lineToXBpMap = bpsInPath.stream()
                    .collect(Collectors.toMap(XLineBreakpoint::getLine, Function.identity()));

            for (Breakpoint responseBreakpoint : response.getBreakpoints()) {
                XLineBreakpoint<?> lineBreakpoint = lineToXBpMap.get(responseBreakpoint.getLine());
                if (lineBreakpoint == null || lineBreakpoint instanceof FakeSourceBreakpoint) {
                    CodeCheckByPassUtils.doNothing();
                    continue;
                }
                Integer id = responseBreakpoint.getId();
                // The server id is stored as DAP_BREAKPOINT_ID user data; with no id the previous
                // value stays.
                if (id != null) {
                    lineBreakpoint.putUserData(DAP_BREAKPOINT_ID, id);
                }
                if (responseBreakpoint.isVerified()) {
                    debugProcess.getSession().setBreakpointVerified(lineBreakpoint);
                } else {
                    debugProcess.getSession().setBreakpointInvalid(lineBreakpoint, responseBreakpoint.getMessage());
                }
            }

        }, ModalityState.any());
    }

    @NotNull
    private SetBreakpointsArguments createSetBreakpointsArguments(String path, List<XLineBreakpoint<?>> bpsInPath) {
        SetBreakpointsArguments setBreakpointsArguments = createEmptySetBreakpointsArgs(path);
        SourceBreakpoint[] sourceBreakpoints = bpsInPath.stream()
                .filter(XBreakpoint::isEnabled)
                .sorted(Comparator.comparingInt(XLineBreakpoint::getLine))
                .map((XLineBreakpoint<?> xBp) -> {
                    return SourceBreakpointUtils.createDapSourceBreakpoint(
                            xBp,
                            debugProcess.getServerCapabilities().getSupportsConditionalBreakpoints());
                })
                .filter(Objects::nonNull)
                .toArray(SourceBreakpoint[]::new);
        setBreakpointsArguments.setBreakpoints(sourceBreakpoints);
        return setBreakpointsArguments;
    }

    @NotNull
    private SetBreakpointsArguments createEmptySetBreakpointsArgs(String path) {
        SetBreakpointsArguments setBreakpointsArguments = new SetBreakpointsArguments();
        setBreakpointsArguments.setSourceModified(false);
        Source source = new Source();
        source.setPath(path);
        source.setName(CodeCheckByPassUtils.getFileNameNoErr(path));
        setBreakpointsArguments.setSource(source);
        return setBreakpointsArguments;
    }


    /**
     * While time travel is open, the breakpoint's icon and tooltip say it is available only once
     * that mode is closed; it is registered with the superclass either way.
     */
    @Override
    public void registerBreakpoint(@NotNull XLineBreakpoint<SourceXBreakpointProperties> breakpoint) {
        if (debugProcess.getTimeTravelProcess().isOpenTimeTravel()) {
            debugProcess.getSession().updateBreakpointPresentation(breakpoint, AllIcons.Debugger.Db_set_breakpoint,
                    "available when current mode is closed");
        }
        super.registerBreakpoint(breakpoint);
    }
}
