/*
 * Stand-in for the IDE's LogicalPosition: a place in a document as a zero-based line and column.
 */
package com.intellij.openapi.editor;

public class LogicalPosition {
    public final int line;

    public final int column;

    /** Whether the place leans to the character after it (at a soft wrap or an inlay); false here. */
    public final boolean leansForward;

    public LogicalPosition(int line, int column) {
        this(line, column, false);
    }

    public LogicalPosition(int line, int column, boolean leansForward) {
        this.line = line;
        this.column = column;
        this.leansForward = leansForward;
    }
}
