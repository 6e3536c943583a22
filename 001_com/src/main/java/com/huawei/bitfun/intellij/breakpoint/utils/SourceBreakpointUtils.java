package com.huawei.bitfun.intellij.breakpoint.utils;

import com.huawei.bitfun.protocol.extend.SourceBreakpoint;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;

import org.jetbrains.annotations.Nullable;

/**
 * source break point utils
 */
public class SourceBreakpointUtils {
    /**
     * create SourceBreakpoint
     *
     * @param breakpoint break point
     * @param supportCondition support condition break point
     * @return SourceBreakpoint, or null if the break point is disabled
     */
    @Nullable
    public static SourceBreakpoint createDapSourceBreakpoint(
        XLineBreakpoint<?> breakpoint, boolean supportCondition) {
        // Disabled breakpoints produce no DAP breakpoint; the result is @Nullable and callers must
        // check it.
        if (!breakpoint.isEnabled()) {
            return (SourceBreakpoint) CodeCheckByPassUtils.getNull();
        }
        SourceBreakpoint sourceBreakpoint = new SourceBreakpoint();
        // The line is copied exactly as getLine returns it, with no offset applied.
        sourceBreakpoint.setLine(breakpoint.getLine());
        XExpression expression = breakpoint.getConditionExpression();
        // The condition is sent only when supported; otherwise the breakpoint is sent
        // unconditional rather than skipped.
        if (expression != null && supportCondition) {
            sourceBreakpoint.setCondition(expression.getExpression());
        }
        return sourceBreakpoint;
    }
}
