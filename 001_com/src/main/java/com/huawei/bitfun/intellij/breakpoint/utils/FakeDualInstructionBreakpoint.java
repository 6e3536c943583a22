package com.huawei.bitfun.intellij.breakpoint.utils;

import com.huawei.bitfun.intellij.breakpoint.properties.InstructionXBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.type.InstructionBreakpointTypeBase;

/**
 * An instruction breakpoint the debugger sets for itself at an address, so that the stop it causes
 * shows the source line again; it is removed once it is hit
 */
public class FakeDualInstructionBreakpoint extends FakeInstructionBreakpointBase {
    private final String address;

    public FakeDualInstructionBreakpoint(String address, InstructionBreakpointTypeBase instructionBreakpointTypeBase) {
        super(instructionBreakpointTypeBase);
        this.address = address;
    }

    @Override
    public InstructionXBreakpointProperties getProperties() {
        return new InstructionXBreakpointProperties(address);
    }
}
