/*
 * Value object for one parsed stack-trace frame: the location text, the file, and the line and
 * column numbers.
 */
package com.huawei.deveco.ohos.testrunner.runners.common;

public class Frame {
    /**
     * Sentinels that StacktraceParser stores when a frame carries no line and column.
     */
    public final static int EMPTY_LINE = -1;
    public final static int EMPTY_COLUMN = -1;

    private final String location;
    private final String file;
    private final int lineNumber;
    private final int column;

    public Frame(String location, String file, int lineNumber, int column) {
        this.location = location;
        this.file = file;
        this.lineNumber = lineNumber;
        this.column = column;
    }

    public String getLocation() {
        return location;
    }

    public String getFile() {
        return file;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public int getColumn() {
        return column;
    }
}
