/*
 * Converts Chrome DevTools Protocol pause data into Debug Adapter Protocol stack-trace and scope
 * responses. getStackTrace maps each paused call frame to a DAP StackFrame, resolving its script
 * through the ScriptContainer and, when the container supplies a URL different from the frame's
 * own, mapping the location back through the source map transformer. Frame IDs are parsed from the
 * CDP callFrameId string, and getFrame reuses that parsing so getScopes can find the frame a DAP
 * request names. Each scope is registered with the VariableManager, whose handle becomes the
 * scope's variablesReference.
 */
package com.huawei.deveco.v8.bridge

import com.github.kklisura.cdt.protocol.events.debugger.Paused
import com.github.kklisura.cdt.protocol.types.debugger.CallFrame
import com.github.kklisura.cdt.protocol.types.debugger.ScopeType
import com.huawei.dap.debug.breakpoints.BreakpointUtil
import com.huawei.deveco.panda.bridge.ScopeContainer
import com.huawei.deveco.panda.bridge.ScriptContainer
import com.huawei.deveco.panda.bridge.VariableManager
import com.huawei.deveco.sourcemap.PathTransformer
import com.huawei.deveco.sourcemap.SourceMapTransformer
import com.huawei.deveco.sourcemap.util.FileUtils
import com.intellij.openapi.diagnostic.Logger

import java.util.Locale
import java.util.regex.Pattern
import java.util.stream.Collectors

import org.eclipse.lsp4j.debug.Scope
import org.eclipse.lsp4j.debug.ScopesArguments
import org.eclipse.lsp4j.debug.ScopesResponse
import org.eclipse.lsp4j.debug.Source
import org.eclipse.lsp4j.debug.StackFrame
import org.eclipse.lsp4j.debug.StackTraceArguments
import org.eclipse.lsp4j.debug.StackTraceResponse

/**
 * 描述：堆栈格式转换
 */
class StackTraceTransformer(val pathTransformer: PathTransformer, val sourceMapTransformer: SourceMapTransformer? = null) {

    companion object {
        private val LOG = Logger.getInstance(StackTraceTransformer::class.java)

        val INVALID_LINE = -1
        /**
         * Captures the numeric ordinal from the JSON-like callFrameId text.
         */
        val CALL_FRAME_ID_PATTERN = Pattern.compile("\"ordinal\":(\\d+)")

        // 无法解析ID时分配的递增帧ID
        val getUnknownFrameID: () -> Int = run {
            // Lives in the companion, so one counter is shared by every instance; the first call
            // returns 100000, then 100001, and so on.
            var frameID = 100000
            { frameID++ }
        }
    }

    fun reset() {

    }

    /**
     * 获取调用栈
     */
    fun getStackTrace(args: StackTraceArguments, scriptContainer: ScriptContainer, paused: Paused, isEts: Boolean): StackTraceResponse {
        // Frames from "<embedded>" are dropped before mapping and frames marked INVALID_LINE after
        // it, so totalFrames counts only the frames kept.
        val ret = paused.callFrames.stream()
            .filter { callFrame -> callFrame.url != "<embedded>" }
            .map { callFrameToStackFrame(it, scriptContainer, isEts) }
            .filter { stackFrame -> stackFrame.line != INVALID_LINE }
            .collect(Collectors.toList())

        val response = StackTraceResponse()
        response.stackFrames = ret.toTypedArray()
        response.totalFrames = ret.size
        return response
    }

    private fun callFrameToStackFrame(callFrame: CallFrame, scriptContainer: ScriptContainer, isEts: Boolean): StackFrame {
        val location = callFrame.location
        val functionName = callFrame.functionName
        val lineNumber = location.lineNumber
        val columnNumber: Int? = location.columnNumber
        val script = scriptContainer.getScriptById(location.scriptId)

        var frameName = functionName

        // A nameless function is labelled as anonymous when its script has a URL, and as eval code
        // otherwise.
        if (frameName.isNullOrEmpty()) {
            frameName = if (script.url.isNullOrEmpty()) null else "<anonymous function>"

            if (frameName == null) {
                frameName = "<eval code>"
            }
        }
        var line = lineNumber
        // If the container gives no URL for the script, the frame's own URL is used, which then
        // selects the first branch below.
        var url: String? = scriptContainer.getUrlByScript(script) ?: callFrame.url
        var column: Int? = columnNumber

        if (url == callFrame.url) {
            if (script.scriptId != null) {
                // Script content is written under the path transformer's output root; a null
                // result keeps the frame's URL.
                url = scriptContainer.createContent(pathTransformer.outputRoot, script)
                if (url == null) {
                    url = callFrame.url
                }
            }
        } else {
            // This branch needs both a source map transformer and a column. The mapped position is
            // taken only when it points to a .js, .ets or .ts file; otherwise the generated URL,
            // line and column remain.
            val sp = sourceMapTransformer!!.resolveGenerateToSource(url, line, column!!, isEts)
            if (sp.url().endsWith(".js") || sp.url().endsWith(".ets") || sp.url().endsWith(".ts")) {
                url = sp.url()
                line = BreakpointUtil.wrapToDAP(sp.line())
                column = sp.column()
            }
        }

        val path = FileUtils.canonicalizeUrl(url!!)
        val p = Source()
        p.name = FileUtils.parseBaseName(path)
        p.path = path

        val sf = StackFrame()
        sf.id = getCallFrameId(callFrame)
        sf.name = frameName
        sf.source = p
        sf.line = if (line == lineNumber + 1 - if (isEts) 0 else 4) INVALID_LINE else line // 起始行为0,不为1,单独处理
        sf.column = column ?: 0
        return sf
    }

    private fun getCallFrameId(callFrame: CallFrame): Int {
        // callFrame.getCallFrameId()	"{\"ordinal\":4,\"injectedScriptId\":20}"
        val matcher = CALL_FRAME_ID_PATTERN.matcher(callFrame.callFrameId)
        val frameId: Int? = if (matcher.find()) {
            matcher.group(1)?.toInt()
        } else null
        if (frameId == null) {
            val callFrameId = callFrame.callFrameId
            // Fallback for IDs such as "inproc-abc.12", which yields 12; a non-numeric suffix
            // makes toInt throw.
            val index = callFrameId.lastIndexOf(".")
            if (index != -1) { // inproc-xxxxxx.xxxx
                return callFrameId.substring(index + 1).toInt()
            } else {
                LOG.warn("callFrameId parsing failed, Check whether the V8 debugging engine interface is changed.")
            }
        }
        // A counter ID differs on every call, so the same frame gets a new number each time it is
        // parsed.
        return frameId ?: getUnknownFrameID()
    }

    /**
     * 获取作用域
     */
    fun getScopes(args: ScopesArguments, scriptContainer: ScriptContainer, variableManager: VariableManager, paused: Paused): ScopesResponse {

        // An unknown frame ID yields an empty response.
        val currentFrame = getFrame(args.frameId, paused) ?: return ScopesResponse()

        val scopes = currentFrame.scopeChain.mapIndexed { index, curScope ->
            val thisValue = if (index == 0) currentFrame.that else null
            val returnValue = if (index == 0) currentFrame.returnValue else null
            val handle = variableManager.createHandle(ScopeContainer(curScope.`object`.objectId, thisValue, returnValue))

            Scope().apply {
                // Keeps the first character and lowercases the rest, so "CLOSURE" becomes
                // "Closure".
                name = curScope.type.toString().let { "${it[0]}${it.substring(1).lowercase(Locale.ENGLISH)}" }
                variablesReference = handle
                isExpensive = curScope.type == ScopeType.GLOBAL // 是否显示在调试主面板的变量上

                // A range is set only when both ends are known.
                if (curScope.startLocation != null && curScope.endLocation != null) {
                    column = curScope.startLocation.columnNumber
                    line = curScope.startLocation.lineNumber
                    endColumn = curScope.endLocation.columnNumber
                    endLine = curScope.endLocation.lineNumber
                }
            }
        }
        val response = ScopesResponse()
        response.scopes = scopes.toTypedArray()
        return response
    }

    /**
     * 依据帧ID获取Frame
     */
    fun getFrame(frameId: Int, paused: Paused): CallFrame? {
        // Scans the frames in order and re-parses each ID; returns null if none matches.
        return paused.callFrames.firstOrNull { callFrame ->
            getCallFrameId(callFrame) == frameId
        }
    }

}
