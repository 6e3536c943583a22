// Stand-in for the host's undo manager of a project: keeps the undoable actions done (there is no Undo command to
// take them back here).
package com.intellij.openapi.command.undo;

import com.intellij.openapi.project.Project;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UndoManager {
    private static final Map<Project, UndoManager> MANAGERS = new ConcurrentHashMap<>();

    private final Deque<UndoableAction> done = new ArrayDeque<>();

    public static UndoManager getInstance(Project project) {
        return MANAGERS.computeIfAbsent(project, key -> new UndoManager());
    }

    public void undoableActionPerformed(UndoableAction action) {
        done.push(action);
    }
}
