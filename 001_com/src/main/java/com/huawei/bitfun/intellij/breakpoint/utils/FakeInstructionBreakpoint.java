/*
 * Represents an instruction breakpoint built from a path, a line and an address that are fixed at
 * construction. The line, path and properties getters report these values, and every other
 * breakpoint behaviour comes from FakeInstructionBreakpointBase. The one path string serves as
 * file URL, presentable path and short path alike.
 */
package com.huawei.bitfun.intellij.breakpoint.utils;

import com.huawei.bitfun.intellij.breakpoint.properties.InstructionXBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.type.InstructionBreakpointTypeBase;
import com.intellij.openapi.util.NlsSafe;

/**
 * fake instruction break point
 */
public class FakeInstructionBreakpoint extends FakeInstructionBreakpointBase {
    private final String path;
    /**
     * Returned exactly as given, with no range check, so a zero or negative line passes through
     * unchanged.
     */
    private final int line;
    private final String address;

    /**
     * constructor
     *
     * @param path file path
     * @param line line number
     * @param address address
     * @param instructionBreakpointTypeBase instruction base
     */
    public FakeInstructionBreakpoint(String path, int line, String address,
        InstructionBreakpointTypeBase instructionBreakpointTypeBase) {
        super(instructionBreakpointTypeBase);
        this.path = path;
        this.line = line;
        this.address = address;
    }

    @Override
    public int getLine() {
        return line;
    }

    @Override
    public String getPresentableFilePath() {
        return path;
    }

    @Override
    public String getFileUrl() {
        return path;
    }

    /**
     * A new properties object wrapping the address is built on each call, so two calls return
     * distinct objects that hold the same address.
     */
    @Override
    public InstructionXBreakpointProperties getProperties() {
        return new InstructionXBreakpointProperties(address);
    }

    @NlsSafe
    @Override
    public String getShortFilePath() {
        return path;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
