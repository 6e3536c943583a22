package com.huawei.breakpoint.type;

import com.huawei.bitfun.intellij.breakpoint.type.DataBreakpointTypeBase;

/**
 * C/C++ data breakpoints (registered as a breakpoint type): stop when a variable's memory is read or written.
 */
public class CppDataBreakpointType extends DataBreakpointTypeBase {
    public CppDataBreakpointType() {
        super("CppDataBreakpoint", "C/C++ Data Breakpoints");
    }
}
