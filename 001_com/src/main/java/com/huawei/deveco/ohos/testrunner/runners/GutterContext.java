/*
 * Immutable result for one gutter marker: the colour taken from an AssertionColor, whether the
 * test is failing, a message and the first failing line. ContextContainer and ContextResolver
 * build these values.
 */
package com.huawei.deveco.ohos.testrunner.runners;

import com.huawei.deveco.ohos.testrunner.gutter.AssertionColor;

import java.awt.Color;

public class GutterContext {
    private final String message;
    private final int firstFailingLine;
    private final Color result;
    private final boolean isFailing;

    public GutterContext(AssertionColor result, boolean isFailing) {
        this(result, "", isFailing, 0);
    }

    public GutterContext(AssertionColor result, String message, boolean isFailing, int firstFailingLine) {
        this.result = result.getResultColor();
        this.message = message;
        this.firstFailingLine = firstFailingLine;
        this.isFailing = isFailing;
    }

    public boolean isFailing() {
        return isFailing;
    }

    public Color getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getFirstFailingLine() {
        return firstFailingLine;
    }
}
