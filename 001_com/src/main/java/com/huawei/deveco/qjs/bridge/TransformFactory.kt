/*
 * Translates qjs debugger replies into lsp4j Debug Adapter Protocol responses for stack traces,
 * evaluation, scopes and variables. A stack frame's file goes through the optional
 * PathTransformer, then the optional SourceMapTransformer, before its path is canonicalized. Scope
 * and variable names go through the VariableNameResolver. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.huawei.deveco.qjs.bridge

import com.huawei.deveco.qjs.message.entity.QjsEvaluateResult
import com.huawei.deveco.qjs.message.entity.QjsScopes
import com.huawei.deveco.qjs.message.entity.QjsStackFrame
import com.huawei.deveco.qjs.message.entity.QjsVariable
import com.huawei.deveco.sourcemap.PathTransformer
import com.huawei.deveco.sourcemap.SourceMapTransformer
import com.huawei.deveco.sourcemap.util.FileUtils
import com.intellij.util.containers.stream
import java.util.stream.Collectors
import org.eclipse.lsp4j.debug.EvaluateResponse
import org.eclipse.lsp4j.debug.Scope
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.StackTraceResponse
import org.eclipse.lsp4j.debug.Variable
import org.eclipse.lsp4j.debug.VariablesResponse

class TransformFactory(
    private val variableNameResolver: VariableNameResolver,
    private val sourceMapTransformer: SourceMapTransformer? = null,
    private val pathTransformer: PathTransformer? = null
) {

    fun createStackTraceResponse(stackTraceBody: Array<QjsStackFrame>): StackTraceResponse {
        // Frames without a filename are dropped, so totalFrames counts only the kept frames: 5 qjs
        // frames with 2 null filenames give 3. An empty array yields no frames and totalFrames 0.
        val frameList = stackTraceBody.stream()
            .filter { it.filename != null }
            .map { qjsFrameToStackFrame(it) }.collect(Collectors.toList())
        val response = StackTraceResponse()
        response.stackFrames = frameList.toTypedArray()
        response.totalFrames = frameList.size
        return response
    }

    private fun qjsFrameToStackFrame(frame: QjsStackFrame): StackFrame {
        // qjs的行号从1开始，这里转换为从0开始
        var lineNumber: Int = frame.line

        // The column always starts at 0, since no column is read from the qjs frame.
        var columnNumber: Int = 0
        val functionName = frame.name.takeIf { it.isNotEmpty() } ?: "<anonymous function>"
        lineNumber--

        var finalLine = frame.line
        var finalColumn = columnNumber
        // filename is not null here because createStackTraceResponse drops those frames first.
        // With no pathTransformer, or when it returns null, the url becomes the literal "undefined
        // file", and that url is still passed to the source map lookup.
        var finalUrl = pathTransformer?.resolveRemoteToOutput(frame.filename!!) ?: "undefined file"

        // sourceMapTransformer或返回结果为空时，保持原位置
        val locationInfo = sourceMapTransformer?.resolveGenerateToSource(finalUrl, lineNumber, finalColumn, false)
        // Only a mapped location ending in ".js" replaces url, line and column. Its line is
        // shifted back to 1-based, e.g. mapped 9 becomes 10. An unmatched frame keeps qjs's
        // 1-based line.
        if (locationInfo != null && locationInfo.url().endsWith(".js")) {
            finalUrl = locationInfo.url()
            finalLine = locationInfo.line() + 1
            finalColumn = locationInfo.column()
        }

        // The canonical path sets both the Source path and, through its base name, the Source
        // name.
        val filePath = FileUtils.canonicalizeUrl(finalUrl)

        val source = Source()
        source.name = FileUtils.parseBaseName(filePath)
        source.path = filePath

        val stackFrame = StackFrame()
        stackFrame.id = frame.id
        stackFrame.name = functionName
        stackFrame.source = source
        stackFrame.line = finalLine
        stackFrame.column = finalColumn

        return stackFrame
    }

    fun createEvaluateResponse(evaluateResult: QjsEvaluateResult): EvaluateResponse {
        val response = EvaluateResponse()
        response.result = evaluateResult.result
        // The type is changed to "internal##error" only when the result starts with
        // "ReferenceError:" and the type is "object". Any other ReferenceError keeps its type.
        response.type = if (evaluateResult.result.startsWith("ReferenceError:")
            && evaluateResult.type == "object"
        ) {
            "internal##error"
        } else {
            evaluateResult.type
        }
        response.variablesReference = evaluateResult.variablesReference
        return response
    }

    fun createScopesResponse(scopesBody: Array<QjsScopes>): ScopesResponse {
        val scopeList = scopesBody.stream()
            .map {
                val scope: Scope = Scope()
                // Only the name is mapped. The reference and the expensive flag are copied
                // unchanged.
                scope.name = variableNameResolver.getName(it.name)
                scope.variablesReference = it.reference
                scope.isExpensive = it.expensive
                scope
            }
            .collect(Collectors.toList<Scope>())
        val scopeArray = scopeList.toTypedArray<Scope>()
        val response = ScopesResponse()
        response.scopes = scopeArray
        return response
    }

    fun createVariablesResponse(variablesBody: kotlin.Array<QjsVariable>): VariablesResponse {
        val variableList = variablesBody.stream()
            .map {
                val variable: Variable = Variable()
                // Names use the same resolver as scope names. Value, type and variablesReference
                // are copied as given.
                variable.name = variableNameResolver.getName(it.name)
                variable.value = it.value
                variable.type = it.type
                variable.variablesReference = it.variablesReference
                variable
            }
            .collect(Collectors.toList<Variable>())
        val variables = variableList.toTypedArray<Variable>()
        val response = VariablesResponse()
        response.variables = variables
        return response
    }
}
