/*
 * Holds one contiguous run of disassembled instructions and two mutable flags telling whether more
 * instructions can still be loaded before its first or after its last entry. The start and end
 * addresses are read from the first and last list elements, so a block must never hold an empty
 * list. Equality, hashing and printing are those of Object, so blocks are told apart by identity.
 */
package com.huawei.bitfun.intellij.disassembly;

import java.util.List;

import org.eclipse.lsp4j.debug.DisassembledInstruction;

public class DisassemblyBlock {
    private final List<DisassembledInstruction> instructions;

    private boolean isAboveUpdatable;

    private boolean isBelowUpdatable;

    public DisassemblyBlock(List<DisassembledInstruction> instructions, boolean isAboveUpdatable, boolean isBelowUpdatable) {
        this.instructions = instructions;
        this.isAboveUpdatable = isAboveUpdatable;
        this.isBelowUpdatable = isBelowUpdatable;
    }

    /**
     * Reads element 0 directly; an empty list throws IndexOutOfBoundsException here and in
     * getEndAddress.
     */
    public String getStartAddress() {
        return instructions.get(0).getAddress();
    }

    public String getEndAddress() {
        return instructions.get(instructions.size() - 1).getAddress();
    }

    public boolean isAboveUpdatable() {
        return isAboveUpdatable;
    }

    public void setAboveUpdatable(boolean aboveUpdatable) {
        isAboveUpdatable = aboveUpdatable;
    }

    public boolean isBelowUpdatable() {
        return isBelowUpdatable;
    }

    public void setBelowUpdatable(boolean belowUpdatable) {
        isBelowUpdatable = belowUpdatable;
    }

    public List<DisassembledInstruction> getInstructions() {
        return instructions;
    }

    /**
     * Identity-based as in Object: two blocks holding equal instructions are still different keys.
     */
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
