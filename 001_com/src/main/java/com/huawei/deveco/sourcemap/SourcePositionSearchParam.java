/*
 * Holds the generated line and column to look up in a source map, fixed at construction, plus an
 * adjust policy that starts as NoneAdjustPolicy and is swapped by SourceMapTransformer when it
 * retries a neighbouring line.
 */
package com.huawei.deveco.sourcemap;

public class SourcePositionSearchParam {
    private final int generatedLine;

    private final int generatedColumn;

    private GeneratedPositionAdjustPolicy adjustPolicy = new NoneAdjustPolicy();

    public SourcePositionSearchParam(int generatedLine, int generatedColumn) {
        this.generatedLine = generatedLine;
        this.generatedColumn = generatedColumn;
    }

    public int getGeneratedLine() {
        return generatedLine;
    }

    public int getGeneratedColumn() {
        return generatedColumn;
    }

    public GeneratedPositionAdjustPolicy getAdjustPolicy() {
        return adjustPolicy;
    }

    public void setAdjustPolicy(GeneratedPositionAdjustPolicy adjustPolicy) {
        this.adjustPolicy = adjustPolicy;
    }
}
