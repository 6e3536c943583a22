/*
 * Sends the IDE's exception breakpoint to the debug server as a setExceptionBreakpoints request
 * listing the exception filters to enable, once for each batch queued by BreakpointHandlerBase.
 * doSendDapRequest reads one breakpoint of this type from the manager and picks either its
 * selected filters or an empty array. It then sends the request and stores the ids from the
 * response on that breakpoint under DAP_EXCEPTION_BREAKPOINT_IDS.
 */
package com.huawei.bitfun.intellij.breakpoint.handler;

import com.huawei.bitfun.DapFromServerService;
import com.huawei.bitfun.DapToServerService;
import com.huawei.bitfun.intellij.breakpoint.properties.ExceptionBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.utils.BreakpointUpdate;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.utils.IntellijThreadUtils;
import com.huawei.bitfun.protocol.extend.SetExceptionBreakpointsResponse;
import com.huawei.bitfun.utils.ExceptionUtils;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.lsp4j.debug.Breakpoint;
import org.eclipse.lsp4j.debug.SetExceptionBreakpointsArguments;

/**
 * 异常断点的基础事件处理类
 */
public class ExceptionBreakpointHandlerBase
    extends BreakpointHandlerBase<XBreakpoint<ExceptionBreakpointProperties>, ExceptionBreakpointProperties> {
    public ExceptionBreakpointHandlerBase(
        Class<? extends XBreakpointType<XBreakpoint<ExceptionBreakpointProperties>, ?>> breakpointTypeClass,
        DapXDebugProcess<? extends DapFromServerService, ? extends DapToServerService<?>> process) {
        super(breakpointTypeClass, process);
    }

    /**
     * 发送断点更新相关的调试请求
     *
     * @param pendingUpdates 更新请求队列
     */
    @Override
    public void doSendDapRequest(List<BreakpointUpdate<XBreakpoint<ExceptionBreakpointProperties>>> pendingUpdates) {
        XDebuggerManager xDebuggerManager = XDebuggerManager.getInstance(debugProcess.getSession().getProject());
        XBreakpointManager breakpointManager = xDebuggerManager.getBreakpointManager();

        // 取IDE中管理的所有异常断点
        Set<XBreakpoint<ExceptionBreakpointProperties>> bpsInManager =
            IntellijThreadUtils.invokeAndGet(() -> new HashSet<>(breakpointManager.getBreakpoints(getBreakpointTypeClass())));

        // 没有异常断点时直接返回，否则只取第一个
        if (bpsInManager.isEmpty()) {
            // With no exception breakpoint in the manager nothing is sent, whatever the queued
            // updates are.
            return;
        }
        // Only one breakpoint is used; with several, which one comes first depends on HashSet
        // iteration order.
        XBreakpoint<ExceptionBreakpointProperties> xBp = bpsInManager.iterator().next();

        ExceptionBreakpointProperties properties = xBp.getProperties();
        String[] filters;
        // 需要同时满足 1.pendingUpdates中最后一个操作为ADD 2.断点属性不为空 3.断点已启用
        boolean isNormalUpdate =
            !pendingUpdates.isEmpty()
                && pendingUpdates.get(pendingUpdates.size() - 1).updateType == BreakpointUpdate.UpdateType.ADD;
        // Filters are sent only when the batch ends with an ADD and the breakpoint has properties
        // and is enabled: [ADD] sends the selected filters, while [ADD, DELETE] or a disabled
        // breakpoint sends an empty array.
        if (isNormalUpdate && properties != null && xBp.isEnabled()) {
            // 取此断点选中的异常条件
            filters = properties.getSelectedFilters();
        } else {
            // 空表示取消掉所有的异常断点条件
            filters = new String[0];
        }

        // 构造请求参数，发请求
        SetExceptionBreakpointsArguments arguments = new SetExceptionBreakpointsArguments();
        // The request replaces the server's previous filter set, so the latest batch alone decides
        // which filters are active.
        arguments.setFilters(filters);
        SetExceptionBreakpointsResponse response;
        try {
            response =
                debugProcess
                    .getToServerService()
                    .getSetExceptionBreakpointsRequester()
                    .request(arguments, debugProcess.getTimeouts().setBreakpoints());
        } catch (Exception e) {
            // On failure the error is reported and any ids stored earlier on the breakpoint are
            // left as they were.
            debugProcess.reportError("set exception breakpoint error: " + ExceptionUtils.getNonNullMsg(e));
            return;
        }

        // 将ID记录下来
        if (response != null && response.getBreakpoints() != null) {
            // Null ids are dropped and the new set replaces the earlier one, so it holds only ids
            // from the latest response.
            Set<Integer> idsSet =
                Arrays
                    .stream(response.getBreakpoints())
                    .map(Breakpoint::getId)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toSet());
            xBp.putUserData(BreakpointHandlerBase.DAP_EXCEPTION_BREAKPOINT_IDS, idsSet);
        }
    }
}
