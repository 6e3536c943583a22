/*
 * Stand-in for the IDE's LogicalPosition: a place in a document as a zero-based line and column.
 */
package com.intellij.openapi.editor;

public class LogicalPosition {
    public final int line;

    public final int column;

    public LogicalPosition(int line, int column) {
        this.line = line;
        this.column = column;
    }
}
