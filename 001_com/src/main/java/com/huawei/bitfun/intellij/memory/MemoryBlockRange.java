package com.huawei.bitfun.intellij.memory;

import java.util.Arrays;

/**
 * The bytes selected in the memory table: indexes start to end (both included) of a block's data
 */
public class MemoryBlockRange {
    private final MemoryBlock block;

    private final int startIdx;

    private final int endIdx;

    public MemoryBlockRange(MemoryBlock block, int startIdx, int endIdx) {
        this.block = block;
        this.startIdx = startIdx;
        this.endIdx = endIdx;
    }

    public MemoryBlock getBlock() {
        return block;
    }

    public int getStartIdx() {
        return startIdx;
    }

    public int getEndIdx() {
        return endIdx;
    }

    /**
     * The address of the first selected byte
     *
     * @return the address
     */
    public long getStartAddress() {
        return block.getStartAddress() + MemoryUtils.getInputOffset() + startIdx;
    }

    /**
     * The selected bytes
     *
     * @return a copy of them
     */
    public byte[] getBytes() {
        return Arrays.copyOfRange(block.getData(), startIdx, endIdx + 1);
    }
}
