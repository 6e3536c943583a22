/*
 * Wraps a file path and its source breakpoints as a "breakpoints" message and serializes the whole
 * object to JSON with Gson.
 */
package com.huawei.deveco.qjs.message

import com.google.gson.GsonBuilder
import org.eclipse.lsp4j.debug.SourceBreakpoint

class BreakpointsMessage(path: String, sourceBreakpoints: Array<SourceBreakpoint>) :
    QjsMessage("breakpoints") {
    companion object {
        @JvmStatic
        val gson = GsonBuilder().create()
    }

    /**
     * Gson writes this private field under the key breakpoints, beside the inherited type field.
     */
    private val breakpoints = BreakpointsBody(path, sourceBreakpoints)

    override fun serialize(): String {
        return gson.toJson(this)
    }

    data class BreakpointsBody(val path: String, val breakpoints: Any?)
}
