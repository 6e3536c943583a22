/*
 * Declares the source lookups the debugger needs: where a variable appears, the enclosing or
 * previous function, the previous line for a session, and the evaluable expression at an editor
 * offset.
 */
package com.huawei.dap.psi

import com.intellij.openapi.editor.Document
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.evaluation.ExpressionInfo

import kotlin.Pair

import org.eclipse.lsp4j.debug.services.IDebugProtocolServer

interface IPsiHelper {

    /**
     * Individual entries in the returned list may be null.
     */
    fun getVariablePositions(variableName: String): List<XSourcePosition?>

    /**
     * Returns null when no function position is found.
     */
    fun getFunctionPosition(sourcePosition: XSourcePosition): XSourcePosition?

    fun getExpressionInfo(document: Document, offset: Int, sideEffectsAllowed: Boolean): ExpressionInfo?

    fun getPreviousPosition(sourcePosition: XSourcePosition): XSourcePosition?

    fun getPreFunctionPosition(sourcePosition: XSourcePosition): XSourcePosition?

    fun getPreLinePosition(
        remoteProxy: IDebugProtocolServer,
        sourcePosition: XDebugSession
    ): Pair<XSourcePosition?, String?>

}
