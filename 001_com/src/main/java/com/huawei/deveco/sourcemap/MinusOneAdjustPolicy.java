/*
 * Lines lose one going in and regain it coming back; incoming columns become 0, returned columns
 * pass unchanged.
 */
package com.huawei.deveco.sourcemap;

public class MinusOneAdjustPolicy implements GeneratedPositionAdjustPolicy {
    @Override
    public int adjustSourceLine(int line) {
        return line - 1;
    }

    @Override
    public int adjustSourceColumn(int column) {
        return 0;
    }

    @Override
    public int adjustBackLine(int line) {
        return line + 1;
    }
}
