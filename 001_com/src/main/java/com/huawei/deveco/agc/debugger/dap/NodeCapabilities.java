/*
 * Declares the fixed feature set this debug adapter reports to the IDE: the constructor switches
 * on the supported requests, leaves restart frame off, and offers two exception breakpoint
 * filters, both unchecked by default.
 */
package com.huawei.deveco.agc.debugger.dap;

import org.eclipse.lsp4j.debug.Capabilities;
import org.eclipse.lsp4j.debug.ExceptionBreakpointsFilter;

/**
 * support capabilities
 */
public class NodeCapabilities extends Capabilities {
    public NodeCapabilities() {
        setSupportsConfigurationDoneRequest(true);
        setSupportsSetVariable(true);
        setSupportsConditionalBreakpoints(true);
        setSupportsCompletionsRequest(true);
        setSupportsHitConditionalBreakpoints(true);
        setSupportsRestartFrame(false);
        setSupportsExceptionInfoRequest(true);
        setSupportsDelayedStackTraceLoading(true);
        setSupportsValueFormattingOptions(true);
        setSupportsEvaluateForHovers(true);
        setSupportsLoadedSourcesRequest(true);
        setSupportsBreakpointLocationsRequest(true);
        setSupportsExceptionOptions(true);

        // The ids "all" and "uncaught" are upper-cased by NodeDAPServer.setExceptionBreakpoints
        // and looked up in SetPauseOnExceptionsState by name, so changing an id breaks that
        // lookup.
        ExceptionBreakpointsFilter filter1 = new ExceptionBreakpointsFilter();
        filter1.setFilter("all");
        filter1.setLabel("All Exceptions");
        filter1.setDefault_(false);

        ExceptionBreakpointsFilter filter2 = new ExceptionBreakpointsFilter();
        filter2.setFilter("uncaught");
        filter2.setLabel("Uncaught Exceptions");
        filter2.setDefault_(false);

        setExceptionBreakpointFilters(new ExceptionBreakpointsFilter[]{filter1, filter2});
    }
}
