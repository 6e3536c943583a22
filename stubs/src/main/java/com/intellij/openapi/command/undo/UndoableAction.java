// Stand-in for the host's undoable action: a change that can be taken back and done again.
package com.intellij.openapi.command.undo;

public interface UndoableAction {
    void undo();

    void redo();
}
