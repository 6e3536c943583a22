/*
 * Gives the debugger framework a new JavaScript editors provider for each create call, for editing
 * debugger expressions.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.huawei.ace.lsp.JavaScriptDebuggerEditorsProvider
import com.huawei.dap.debug.EditorsProviderFactory
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider

class JavaScriptEditorsProviderFactory : EditorsProviderFactory {
    override fun create(): XDebuggerEditorsProvider {
        return JavaScriptDebuggerEditorsProvider()
    }
}
