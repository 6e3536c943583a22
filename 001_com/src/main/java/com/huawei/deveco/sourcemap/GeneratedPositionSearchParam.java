package com.huawei.deveco.sourcemap;

/**
 * Source-position query for the generated position of a breakpoint, with fixed coordinates. Only
 * the adjust policy changes, starting as NoneAdjustPolicy until a fallback lookup replaces it; the
 * found generated position is adjusted back with the same policy.
 */
public class GeneratedPositionSearchParam {
    private final int sourceLine;

    private final int sourceColumn;

    private GeneratedPositionAdjustPolicy adjustPolicy = new NoneAdjustPolicy();

    public GeneratedPositionSearchParam(int sourceLine, int sourceColumn) {
        this.sourceLine = sourceLine;
        this.sourceColumn = sourceColumn;
    }

    public int getSourceLine() {
        return sourceLine;
    }

    public int getSourceColumn() {
        return sourceColumn;
    }

    public GeneratedPositionAdjustPolicy getAdjustPolicy() {
        return adjustPolicy;
    }

    public void setAdjustPolicy(GeneratedPositionAdjustPolicy adjustPolicy) {
        this.adjustPolicy = adjustPolicy;
    }
}
