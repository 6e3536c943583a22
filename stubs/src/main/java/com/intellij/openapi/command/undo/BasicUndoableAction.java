// Stand-in for the host's basic undoable action.
package com.intellij.openapi.command.undo;

public abstract class BasicUndoableAction implements UndoableAction {
}
