/*
 * Paired hooks that shift line and column numbers one way and back; each default returns its
 * argument unchanged.
 */
package com.huawei.deveco.sourcemap;

public interface GeneratedPositionAdjustPolicy {

    default int adjustSourceLine(int line) {
        return line;
    }
    default int adjustSourceColumn(int column) {
        return column;
    }
    default int adjustBackLine(int line) {
        return line;
    }
    default int adjustBackColumn(int column) {
        return column;
    }
}
