/*
 * Turns a paused event from the Chrome DevTools protocol into Debug Adapter Protocol stack frames
 * and scopes. getStackTrace filters the call frames and maps each one through
 * callFrameToStackFrame. That method resolves the frame's url through ScriptContainer, then either
 * rebuilds the content under the path transformer's source root or maps the generated position
 * back through the source map, and converts the line with BreakpointUtil.wrapToDAP. Frame ids come
 * from getCallFrameId, which getFrame and getScopes reuse to find a frame again from a DAP frame
 * id. Frames whose id holds no digits take numbers from a counter in the companion object, shared
 * by every instance.
 */
package com.huawei.deveco.panda.bridge

import com.github.kklisura.cdt.protocol.events.debugger.Paused
import com.github.kklisura.cdt.protocol.types.debugger.CallFrame
import com.github.kklisura.cdt.protocol.types.debugger.ScopeType
import com.huawei.dap.debug.breakpoints.BreakpointUtil
import com.huawei.deveco.sourcemap.PathTransformer
import com.huawei.deveco.sourcemap.SourceMapTransformer
import com.huawei.deveco.sourcemap.util.FileUtils
import com.intellij.openapi.util.text.StringUtil
import java.util.regex.Pattern
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.StackTraceResponse

class PandaStackTraceTransformer(
    private var pathTransformer: PathTransformer,
    private var sourceMapTransformer: SourceMapTransformer?,
    private var isEsModule: Boolean
) {
    /**
     * Holds no per-pause state, so there is nothing to clear.
     */
    fun reset() {}

    /**
     * Gets stack trace.
     *
     * @param scriptContainer the container of parsed scripts
     * @param paused          the paused event of the thread
     * @param isEts           whether the frames come from ets code
     * @return the stack trace
     */
    fun getStackTrace(scriptContainer: ScriptContainer, paused: Paused, isEts: Boolean): StackTraceResponse {
        // Embedded frames are dropped; outside ets, frames before line 14 are dropped too
        val frameList = paused.callFrames
            .stream()
            .filter { callFrame: CallFrame -> "<embedded>" != callFrame.url }
            .filter { callFrame: CallFrame -> if (isEts) callFrame.location.lineNumber >= 0 else (callFrame.location.lineNumber.toInt() >= 14) }
            .map { callFrame: CallFrame ->
                callFrameToStackFrame(callFrame, scriptContainer, isEts)
            }.toList()
        // totalFrames counts only the frames left after filtering, so it equals the array length.
        val stackTraceResponse = StackTraceResponse()
        stackTraceResponse.stackFrames = frameList.toTypedArray()
        stackTraceResponse.totalFrames = frameList.size
        return stackTraceResponse
    }

    private fun callFrameToStackFrame(
        callFrame: CallFrame,
        scriptContainer: ScriptContainer,
        isEts: Boolean
    ): StackFrame {
        val location = callFrame.location
        val functionName = callFrame.functionName
        val lineNumber = location.lineNumber
        val columnNumber = location.columnNumber
        val scriptParsed =
            scriptContainer.getScriptById(location.scriptId)
        // An empty function name becomes "<anonymous function>" when the script has a url, and
        // "<eval code>" otherwise.
        var frameName = functionName
        if (StringUtil.isEmpty(frameName)) {
            if (StringUtil.isNotEmpty(scriptParsed.url)) {
                frameName = "<anonymous function>"
            } else {
                frameName = "<eval code>"
            }
        }

        // The url the container records for the script wins over the frame's raw url.
        var url = if (scriptContainer.getUrlByScript(scriptParsed) != null)
            scriptContainer.getUrlByScript(scriptParsed)
        else
            callFrame.url
        var line: Int = lineNumber
        var column: Int? = columnNumber
        val needTransform = needTransformer(scriptContainer, url, callFrame.url)
        if (needTransform) {
            // This branch keeps the column exactly as reported; a null column becomes 0 only when
            // the frame is built.
            url = scriptContainer.createContent(pathTransformer.sourceRoot, scriptParsed)
                ?: callFrame.url
            line = BreakpointUtil.wrapToDAP(line)
        } else {
            // The source map lookup gets 0 rather than null when the column is missing.
            if (column == null) {
                column = 0
            }
            val locationInfo = sourceMapTransformer
                ?.resolveGenerateToSource(url, line, column, isEts)
            // With no mapping the url is empty, so none of the suffix checks below can pass.
            val locationInfoUrl = locationInfo?.url() ?: ""
            // A mapped position is taken only for .js, .ets or .ts targets; otherwise the
            // generated url and column are kept, and the generated line goes through wrapToDAP.
            if (locationInfo != null && (locationInfoUrl.endsWith(".js")
                || locationInfoUrl.endsWith(".ets")
                || locationInfoUrl.endsWith(".ts"))
            ) {
                url = locationInfoUrl
                line = BreakpointUtil.wrapToDAP(locationInfo.line())
                column = locationInfo.column()
            } else {
                line = BreakpointUtil.wrapToDAP(line)
            }
        }
        // The canonical url becomes the source path, and its base name becomes the display name.
        val canonicalizedUrl = FileUtils.canonicalizeUrl(url)
        val source = Source()
        source.name = FileUtils.parseBaseName(canonicalizedUrl)
        source.path = canonicalizedUrl
        val stackFrame = StackFrame()
        // getFrame later matches DAP ids against this same parsing, so both must derive ids the
        // same way.
        stackFrame.id = getCallFrameId(callFrame)
        stackFrame.name = frameName
        stackFrame.source = source
        stackFrame.line = line
        stackFrame.column = column ?: 0
        return stackFrame
    }

    /**
     * Takes the first run of digits in the protocol id, so "a3b45" yields 3. A run too long for
     * Int makes toInt throw.
     */
    private fun getCallFrameId(callFrame: CallFrame): Int {
        val matcher = CALL_FRAME_ID_PATTERN.matcher(callFrame.callFrameId)
        var frameId: Int? = null
        if (matcher.find() && matcher.group(1) != null) {
            frameId = matcher.group(1).toInt()
        }
        return frameId ?: getUnknownFrameID()
    }

    /**
     * In ES module mode, a transform is needed when the url is not registered in the container.
     * Otherwise it is needed when the resolved url is the frame's own url.
     */
    private fun needTransformer(scriptContainer: ScriptContainer, url: String, callFrameUrl: String): Boolean {
        if (isEsModule) {
            return scriptContainer.getScriptIdByUrl(url) == null
        }
        return url == callFrameUrl
    }

    /**
     * Get scopes response.
     *
     * @return the scopes
     */
    fun getScopes(args: ScopesArguments, variableManager: VariableManager, paused: Paused): ScopesResponse {
        // A frame id that matches no call frame gives an empty response.
        val currentFrame = getFrame(args.frameId, paused) ?: return ScopesResponse()
        val scopes = currentFrame.scopeChain
        val scopesAfterProcessed = ArrayList<org.eclipse.lsp4j.debug.Scope>()
        for (i in scopes.indices) {
            val curScope = scopes[i]
            // Only the innermost scope, at index 0, carries the frame's this value and return
            // value.
            val variableReferenceId = variableManager.createHandle(
                ScopeContainer(
                    curScope.`object`.objectId,
                    if (i == 0) currentFrame.that else null,
                    if (i == 0) currentFrame.returnValue else null
                )
            )
            val resScope = org.eclipse.lsp4j.debug.Scope()
            // The name joins the first character of the type's string form with the rest; an empty
            // string would make [0] throw.
            resScope.name = curScope.type.toString()[0].toString() + curScope.type.toString().substring(1)
            resScope.variablesReference = variableReferenceId
            // Global scopes are flagged expensive so clients may put off fetching their variables.
            resScope.isExpensive = curScope.type == ScopeType.GLOBAL
            val startLocation = curScope.startLocation
            val endLocation = curScope.endLocation
            // The range is set only when both ends exist; unlike stack frame lines, these lines
            // are not passed through wrapToDAP.
            if (startLocation != null && endLocation != null) {
                resScope.column = startLocation.columnNumber
                resScope.line = startLocation.lineNumber
                resScope.endColumn = endLocation.columnNumber
                resScope.endLine = endLocation.lineNumber
            }
            scopesAfterProcessed.add(resScope)
        }
        val scopesResponse = ScopesResponse()
        scopesResponse.scopes = scopesAfterProcessed.toTypedArray()
        return scopesResponse
    }

    /**
     * Get call frame.
     *
     * @param frameId frame id
     * @return the call frame
     */
    fun getFrame(frameId: Int, paused: Paused): CallFrame? {
        // Linear scan that returns the first frame whose parsed id matches.
        val callFrames = paused.callFrames
        for (callFrame in callFrames) {
            val callFrameId = getCallFrameId(callFrame)
            if (callFrameId == frameId) {
                return callFrame
            }
        }
        return null
    }

    companion object {
        private val CALL_FRAME_ID_PATTERN = Pattern.compile("(\\d+)")
        /**
         * Fallback ids start at 100000 and keep rising for the life of the class.
         */
        private var frameId = 100000
        private fun getUnknownFrameID(): Int {
            // Returns the current value and then advances it, so the first two calls give 100000
            // and 100001.
            val result = frameId
            frameId++
            return result
        }
    }
}
