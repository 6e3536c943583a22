/*
 * Builds the capability set this debug adapter reports to a Debug Adapter Protocol client. It
 * switches on a fixed list of request features and adds two exception breakpoint filters.
 */
package com.huawei.deveco.v8.config

import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.ExceptionBreakpointsFilter

/**
 * v8 capabilities
 */
object V8Capabilities : Capabilities() {
    /**
     * Each call builds and returns a new Capabilities instance. Any capability not set here is
     * left unset.
     */
    fun init(): Capabilities {
        val capabilities = Capabilities()
        capabilities.supportsConfigurationDoneRequest = true
        capabilities.supportsSetVariable = true
        capabilities.supportsConditionalBreakpoints = true
        capabilities.supportsCompletionsRequest = true
        capabilities.supportsHitConditionalBreakpoints = true
        capabilities.supportsRestartFrame = true
        capabilities.supportsExceptionInfoRequest = true
        capabilities.supportsDelayedStackTraceLoading = true
        capabilities.supportsValueFormattingOptions = true
        capabilities.supportsEvaluateForHovers = true
        capabilities.supportsLoadedSourcesRequest = true
        capabilities.supportsBreakpointLocationsRequest = true

        capabilities.supportsExceptionOptions = true
        // The client sends the filter ids "all" and "uncaught" back when it sets exception
        // breakpoints. Because default_ is false, both filters start off unchecked.
        val allFilter = ExceptionBreakpointsFilter().apply {
            label = "All Exceptions"
            filter = "all"
            default_ = false
        }
        val uncaughtFilter = ExceptionBreakpointsFilter().apply {
            label = "Uncaught Exceptions"
            filter = "uncaught"
            default_ = false
        }
        capabilities.exceptionBreakpointFilters = arrayOf(allFilter, uncaughtFilter)
        return capabilities
    }
}
