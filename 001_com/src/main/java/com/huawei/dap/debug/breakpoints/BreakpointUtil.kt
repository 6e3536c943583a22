/*
 * Builds a line breakpoint type that allows a breakpoint on every line of every file and gives
 * each one empty generic properties. It also converts line numbers between the IDE's zero-based
 * lines and one-based DAP lines.
 */
package com.huawei.dap.debug.breakpoints

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.breakpoints.XLineBreakpointType

object BreakpointUtil {

    fun createGenericLineBreakpointType(fileExtension: String): XLineBreakpointType<GenericLineBreakpointProperties> {
        return object : XLineBreakpointType<GenericLineBreakpointProperties>(
            "dap-generic-line",
            "DAP Generic Line Breakpoint"
        ) {

            override fun createBreakpointProperties(
                file: VirtualFile,
                line: Int
            ): GenericLineBreakpointProperties? {
                return GenericLineBreakpointProperties();
            }

            override fun canPutAt(file: VirtualFile, line: Int, project: Project): Boolean {
                return true;
            }
        };

    }

    @JvmStatic
    fun wrapToDAP(line: Int) = line + 1;

    @JvmStatic
    fun unwrapFromDAP(line: Int) = line - 1;


}
