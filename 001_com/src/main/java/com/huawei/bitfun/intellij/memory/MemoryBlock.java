package com.huawei.bitfun.intellij.memory;

/**
 * Memory read from the debug adapter: its bytes and the address they were read from (the input
 * offset is added to it)
 */
public class MemoryBlock {
    private static final int BYTES_PER_ROW = 16;

    private final byte[] data;

    private final long startAddress;

    public MemoryBlock(byte[] data, long startAddress) {
        this.data = data;
        this.startAddress = startAddress;
    }

    public byte[] getData() {
        return data;
    }

    public long getStartAddress() {
        return startAddress;
    }

    /**
     * The column of a table row of 16 bytes that the block's first byte falls in, so that rows start
     * at addresses divisible by 16
     *
     * @return 0 to 15
     */
    public int getColOffsetBaseInputOffset() {
        return (int) Math.floorMod(startAddress + MemoryUtils.getInputOffset(), (long) BYTES_PER_ROW);
    }
}
