/*
 * Store of per-line results keyed by file path and line number, with a default method that turns a
 * range of lines into one gutter verdict.
 */
package com.huawei.deveco.ohos.testrunner.runners.common;

import com.huawei.deveco.ohos.testrunner.gutter.AssertionColor;
import com.huawei.deveco.ohos.testrunner.runners.GutterContext;
import com.huawei.deveco.ohos.testrunner.runners.LineContext;

public interface ContextContainer {
    LineContext getLineContext(String filePath, int lineNumber);

    default GutterContext getGutterContext(String filePath, int startLine, int endLine) {
        for(int i = startLine; i <= endLine; i++){
            LineContext line = getLineContext(filePath, i);
            if(line != null && line.isFailing()) return new GutterContext(new AssertionColor("FAILED"), line.getStack(), true, i);
        }

        return new GutterContext(new AssertionColor("PASSED"), false);
    }

    void registerLineContext(String filePath, int line, String message, boolean isFailing);
}
