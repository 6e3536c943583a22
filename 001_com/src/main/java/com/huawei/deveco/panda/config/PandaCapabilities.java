/*
 * Builds the capability set this debug adapter reports to the IDE: a plain Capabilities object
 * with feature flags switched on, restart-frame switched off, and two exception-breakpoint
 * filters, "all" and "uncaught", both off by default.
 */
package com.huawei.deveco.panda.config;

import org.eclipse.lsp4j.debug.Capabilities;
import org.eclipse.lsp4j.debug.ExceptionBreakpointsFilter;

/**
 * panda debug capabilities
 */
public class PandaCapabilities extends Capabilities {
    /**
     * init capabilities
     *
     * @return capabilities
     */
    public static Capabilities init() {
        // The factory builds a fresh base Capabilities instance, not a PandaCapabilities, so each
        // call gives an independent object that the caller may change.
        Capabilities capabilities = new Capabilities();
        capabilities.setSupportsConfigurationDoneRequest(true);
        capabilities.setSupportsSetVariable(true);
        // IDE需支持条件断点
        capabilities.setSupportsConditionalBreakpoints(true);
        capabilities.setSupportsCompletionsRequest(true);
        // IDE需支持命中断点次数功能，如设置为false，仅支持命中断点即暂停
        capabilities.setSupportsHitConditionalBreakpoints(true);
        // Restarting a frame is advertised as unsupported, so the IDE should not offer that
        // action.
        capabilities.setSupportsRestartFrame(false);
        // IDE通过设置ExceptionInfoArguments支持获取异常详细信息
        capabilities.setSupportsExceptionInfoRequest(true);
        capabilities.setSupportsDelayedStackTraceLoading(true);
        // IDE需支持设置十六进制显示选项
        capabilities.setSupportsValueFormattingOptions(true);
        capabilities.setSupportsEvaluateForHovers(true);
        capabilities.setSupportsLoadedSourcesRequest(true);
        // IDE支持通过设置的断点行号来获取断点所处的正确位置
        capabilities.setSupportsBreakpointLocationsRequest(true);
        // IDE支持异常断点选项
        capabilities.setSupportsExceptionOptions(true);
        // The filter ids "all" and "uncaught" are the values the IDE sends back in
        // setExceptionBreakpoints when the user enables these filters; the labels are only display
        // text.
        ExceptionBreakpointsFilter exceptionBreakpointsFilterAll = new ExceptionBreakpointsFilter();
        exceptionBreakpointsFilterAll.setLabel("All Exceptions");
        exceptionBreakpointsFilterAll.setFilter("all");
        exceptionBreakpointsFilterAll.setDefault_(false);
        ExceptionBreakpointsFilter exceptionBreakpointsFilterUncaught = new ExceptionBreakpointsFilter();
        exceptionBreakpointsFilterUncaught.setLabel("Uncaught Exceptions");
        exceptionBreakpointsFilterUncaught.setFilter("uncaught");
        exceptionBreakpointsFilterUncaught.setDefault_(false);
        ExceptionBreakpointsFilter[] exceptionBreakpointsFilters = {
            exceptionBreakpointsFilterAll, exceptionBreakpointsFilterUncaught
        };
        // Both filters are set as one array, and this replaces any filter list that was set
        // before.
        capabilities.setExceptionBreakpointFilters(exceptionBreakpointsFilters);
        return capabilities;
    }
}
