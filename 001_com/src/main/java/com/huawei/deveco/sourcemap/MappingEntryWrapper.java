/*
 * Pairs a source-map entry with search parameters whose adjust policy turns the entry's generated
 * position back; only the line also gets lineOffset.
 */
package com.huawei.deveco.sourcemap;

import org.jetbrains.debugger.sourcemap.MappingEntry;

public record MappingEntryWrapper(MappingEntry entry, GeneratedPositionSearchParam param, int lineOffset) {

    public int getActualLine() {
        return param.getAdjustPolicy().adjustBackLine(entry.getGeneratedLine()) + lineOffset;
    }

    public int getActualColumn() {
        return param.getAdjustPolicy().adjustBackColumn(entry.getGeneratedColumn());
    }
}
