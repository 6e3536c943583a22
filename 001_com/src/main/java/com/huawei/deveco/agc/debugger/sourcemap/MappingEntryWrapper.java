package com.huawei.deveco.agc.debugger.sourcemap;

import com.huawei.deveco.sourcemap.GeneratedPositionSearchParam;
import org.jetbrains.debugger.sourcemap.MappingEntry;

/**
 *  mapping entry wrapper
 */
public class MappingEntryWrapper {
    private final MappingEntry entry;
    private final GeneratedPositionSearchParam param;
    private final int lineOffset;

    /**
     * The mapping entry
     *
     * @param entry the entry
     * @param param the search param
     * @param lineOffset the line offset
     */
    public MappingEntryWrapper(MappingEntry entry, GeneratedPositionSearchParam param, int lineOffset) {
        this.entry = entry;
        this.param = param;
        this.lineOffset = lineOffset;
    }

    /**
     * Add offset to the mapping entry
     *
     * @return the line with offset
     */
    public int getActualLine() {
        // The adjust policy is applied first, then lineOffset is added. TsSourceMapTransformer
        // always builds wrappers with offset 0, so there the line is just the policy's result.
        return this.param.getAdjustPolicy().adjustBackLine(this.entry.getGeneratedLine()) + this.lineOffset;
    }

    /**
     * Adjust the generated column of the mapping entry
     *
     * @return the adjusted column
     */
    public int getActualColumn() {
        return this.param.getAdjustPolicy().adjustBackColumn(this.entry.getGeneratedColumn());
    }

    public MappingEntry entry() {
        return entry;
    }

    public GeneratedPositionSearchParam param() {
        return param;
    }

    public int lineOffset() {
        return lineOffset;
    }
}
