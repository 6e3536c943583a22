/*
 * Builds the capability set the debug adapter reports to its client: hover evaluation, setting
 * variables, completions triggered by "." or "[", configuration-done and terminate requests, and
 * one exception breakpoint filter covering all exceptions.
 */
package com.huawei.deveco.qjs.config

import org.eclipse.lsp4j.debug.Capabilities
import org.eclipse.lsp4j.debug.ExceptionBreakpointsFilter

object QjsCapabilities : Capabilities() {
    fun init(): Capabilities {
        // A fresh Capabilities instance is filled and returned, so the fields this object inherits
        // stay at their defaults.
        val capabilities = Capabilities()
        capabilities.supportsEvaluateForHovers = true
        val exceptionFilter = ExceptionBreakpointsFilter()
        exceptionFilter.label = "All Exceptions"
        exceptionFilter.filter = "exceptions"
        capabilities.exceptionBreakpointFilters = arrayOf(exceptionFilter)
        capabilities.supportsSetVariable = true
        capabilities.supportsCompletionsRequest = true
        capabilities.completionTriggerCharacters = arrayOf(".", "[")
        capabilities.supportsConfigurationDoneRequest = true
        capabilities.supportsTerminateRequest = true
        return capabilities
    }
}
