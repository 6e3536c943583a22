package com.huawei.breakpoint.type;

import com.huawei.bitfun.intellij.breakpoint.type.InstructionBreakpointTypeBase;

/**
 * C/C++ instruction breakpoints (registered as a breakpoint type): on a line of the disassembly view, at its address.
 */
public class CppInstructionBreakpointType extends InstructionBreakpointTypeBase {
    public CppInstructionBreakpointType() {
        super("CppInstructionBreakpoint", "C/C++ Instruction Breakpoints");
    }
}
