/*
 * Keeps the debug server's data breakpoints in line with the IDE by resending the whole enabled
 * set for every batch from BreakpointHandlerBase. doSendDapRequest merges the IDE's breakpoints of
 * this type with the queued adds and deletes and sorts them. It then builds the request with
 * createSetDataBreakpointsArguments and, on success, hands the response to updateUI. Breakpoints
 * the server rejects, or all of them when the request fails, are removed from the IDE through
 * unregisterBpWithoutDapRequest. That method flags them, so the unregister batch that the removal
 * causes sends no further request.
 */
package com.huawei.bitfun.intellij.breakpoint.handler;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.breakpoint.properties.DataBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.utils.BreakpointUpdate;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.openapi.util.Key;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.Breakpoint;
import org.eclipse.lsp4j.debug.DataBreakpoint;
import org.eclipse.lsp4j.debug.SetDataBreakpointsArguments;
import org.eclipse.lsp4j.debug.SetDataBreakpointsResponse;
import org.jetbrains.annotations.NotNull;

/**
 * 数据断点的基础事件处理类
 */
public class DataBreakpointHandlerBase
    extends BreakpointHandlerBase<XBreakpoint<DataBreakpointProperties>, DataBreakpointProperties> {
    /**
     * Set to true on a breakpoint being removed only in the IDE after a failed or rejected
     * request; doSendDapRequest skips a batch made entirely of such breakpoints.
     */
    private static final Key<Boolean> REMOVE_BP_WITHOUT_REQUEST_KEY =
        Key.create("REMOVE_BP_WITHOUT_REQUEST_KEY");

    public DataBreakpointHandlerBase(
        Class<? extends XBreakpointType<XBreakpoint<DataBreakpointProperties>, ?>> breakpointTypeClass,
        DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> process) {
        super(breakpointTypeClass, process);
    }

    /**
     * 发送断点更新相关的调试请求并调用updateUI
     *
     * @param pendingUpdates 更新请求队列
     */
    @Override
    public void doSendDapRequest(List<BreakpointUpdate<XBreakpoint<DataBreakpointProperties>>> pendingUpdates) {
        // An empty batch also satisfies allMatch, so it sends nothing either.
        if (pendingUpdates.stream().allMatch(up -> {
            Boolean isNonRequest = up.breakpoint.getUserData(REMOVE_BP_WITHOUT_REQUEST_KEY);
            return isNonRequest != null && isNonRequest;
        })) {
            // 全部是无需请求的移除操作，不发送请求
            return;
        }
        // 获取ide中管理的断点
        XDebuggerManager xDebuggerManager = XDebuggerManager.getInstance(debugProcess.getSession().getProject());
        // The DAP setDataBreakpoints request replaces the server's whole list of data breakpoints,
        // so the full set is rebuilt from the breakpoint manager rather than sent as a difference.
        Set<XBreakpoint<DataBreakpointProperties>> bpsInManagerSet = IntellijThreadUtils.invokeAndGet(
            () -> new HashSet<>(xDebuggerManager.getBreakpointManager().getBreakpoints(getBreakpointTypeClass()))
        );

        // 加上此次请求涉及的断点
        for (BreakpointUpdate<XBreakpoint<DataBreakpointProperties>> update : pendingUpdates) {
            // The manager may not yet reflect this batch, so its updates are replayed on top:
            // manager {A, B} with DELETE B and ADD C gives {A, C}, and if C is disabled the next
            // step leaves {A}.
            if (update.updateType == BreakpointUpdate.UpdateType.DELETE) {
                bpsInManagerSet.remove(update.breakpoint);
            } else {
                bpsInManagerSet.add(update.breakpoint);
            }
        }

        // 移除掉未启用的
        bpsInManagerSet.removeIf(Predicate.not(XBreakpoint::isEnabled));

        // 按数据ID排序
        List<XBreakpoint<DataBreakpointProperties>> bpsList = bpsInManagerSet
            .stream()
            .sorted(Comparator.comparing(xBp -> xBp.getProperties().getDataId()))
            .collect(Collectors.toList());

        // 构造请求参数，发请求
        SetDataBreakpointsArguments arguments = createSetDataBreakpointsArguments(bpsList);
        SetDataBreakpointsResponse response;
        try {
            response = debugProcess
                .getToServerService()
                .getSetDataBreakpointsRequester()
                .request(arguments, debugProcess.getTimeouts().setBreakpoints());
            // The response lists breakpoints in request order, and updateUI pairs them with
            // bpsList by index, so a length mismatch is handled as a failure.
            Breakpoint[] respBreakpoints = response.getBreakpoints();
            if (respBreakpoints.length != bpsList.size()) {
                throw CodeCheckByPassUtils.createRuntimeException("response size not match");
            }
        } catch (Exception ex) {
            // On any failure every breakpoint in the request is removed from the IDE, flagged so
            // the resulting unregister calls send no new request, and the error is shown in the
            // session.
            IntellijThreadUtils.invokeAndWait(() -> bpsList.forEach(this::unregisterBpWithoutDapRequest));
            debugProcess.getSession().reportError(ExceptionUtils.getNonNullMsg(ex));
            return;
        }
        updateUI(bpsList, response, pendingUpdates);
    }

    /**
     * 更新UI
     *
     * @param bpsList        IDE管理的断点列表
     * @param response       调试请求响应
     * @param pendingUpdates 断点操作列表
     */
    private void updateUI(
        List<XBreakpoint<DataBreakpointProperties>> bpsList,
        SetDataBreakpointsResponse response,
        List<BreakpointUpdate<XBreakpoint<DataBreakpointProperties>>> pendingUpdates) {
        IntellijThreadUtils.invokeAndWait(
            () -> {
                Breakpoint[] breakpoints = response.getBreakpoints();
                // Index i of the response matches bpsList.get(i), the dataId-sorted order the
                // request was built from.
                for (int i = 0; i < breakpoints.length; i++) {
                    // 记录DAP协议为每个断点生成的ID
                    XBreakpoint<DataBreakpointProperties> xbp = bpsList.get(i);
                    Breakpoint responseBp = breakpoints[i];
                    Integer id = responseBp.getId();
                    // The id is stored only when the server sends one, so an id already on the
                    // breakpoint survives a null.
                    if (id != null) {
                        xbp.putUserData(DAP_BREAKPOINT_ID, id);
                    }
                    // A rejected breakpoint is reported with the server's reason, if one is given,
                    // and removed from the IDE without a new request.
                    if (!responseBp.isVerified()) {
                        String msg = "cannot set breakpoint on variable: " + xbp.getProperties().getName();
                        if (responseBp.getMessage() != null) {
                            msg += "; cause: " + responseBp.getMessage();
                        }
                        debugProcess.reportError(msg);
                        unregisterBpWithoutDapRequest(xbp);
                    }
                }
                // The success message appears only for a batch that is a single ADD with every
                // breakpoint verified: [ADD x] reports it, while [ADD x, ADD y] or [DELETE y] stay
                // silent.
                if (Arrays.stream(breakpoints).allMatch(Breakpoint::isVerified)
                    && pendingUpdates.size() == 1
                    && pendingUpdates.get(0).updateType == BreakpointUpdate.UpdateType.ADD) {
                    XBreakpoint<DataBreakpointProperties> breakpoint = pendingUpdates.get(0).breakpoint;
                    String name = breakpoint.getProperties().getName();
                    debugProcess.reportMsg("set data breakpoint on variable \"" + name + "\" successful");
                }
            });
    }

    /**
     * Removing through the breakpoint manager leads to unregisterBreakpoint queuing a DELETE, so
     * the flag has to be set first for doSendDapRequest to skip that batch.
     */
    private void unregisterBpWithoutDapRequest(XBreakpoint<?> bp) {
        XBreakpointManager breakpointManager = XDebuggerManager.getInstance(debugProcess.getProject()).getBreakpointManager();
        bp.putUserData(REMOVE_BP_WITHOUT_REQUEST_KEY, true);
        breakpointManager.removeBreakpoint(bp);
    }

    /**
     * 构建SetDataBreakpointsArguments
     *
     * @param bpsList IDE管理的断点列表
     * @return 调试请求参数，List<DataBreakpoint>转换成的DataBreakpoint[]
     */
    @NotNull
    private SetDataBreakpointsArguments createSetDataBreakpointsArguments(
        Collection<XBreakpoint<DataBreakpointProperties>> bpsList) {
        DataBreakpoint[] dataBreakpoints =
            bpsList
                .stream()
                .map(
                    xBp -> {
                        DataBreakpoint dataBreakpoint = new DataBreakpoint();
                        dataBreakpoint.setDataId(xBp.getProperties().getDataId());
                        dataBreakpoint.setAccessType(xBp.getProperties().getAccessType());
                        XExpression conditionExpression = xBp.getConditionExpression();
                        // The condition is sent only when the breakpoint has one and the server
                        // reports conditional-breakpoint support as TRUE; a null capability counts
                        // as unsupported.
                        Boolean isSupportsCondition = debugProcess.getServerCapabilities().getSupportsConditionalBreakpoints();
                        if (conditionExpression != null && Boolean.TRUE.equals(isSupportsCondition)) {
                            dataBreakpoint.setCondition(conditionExpression.getExpression());
                        }
                        return dataBreakpoint;
                    })
                .toArray(DataBreakpoint[]::new);
        SetDataBreakpointsArguments arguments = new SetDataBreakpointsArguments();
        arguments.setBreakpoints(dataBreakpoints);
        return arguments;
    }
}
