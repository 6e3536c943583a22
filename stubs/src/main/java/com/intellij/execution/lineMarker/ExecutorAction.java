// Stand-in for the host's ExecutorAction: the run actions of the registered executors for a run icon; no executor
// actions are offered here.
package com.intellij.execution.lineMarker;

import com.intellij.openapi.actionSystem.AnAction;

public final class ExecutorAction {
    private ExecutorAction() {
    }

    public static AnAction[] getActions() {
        return AnAction.EMPTY_ARRAY;
    }

    public static AnAction[] getActions(int order) {
        return AnAction.EMPTY_ARRAY;
    }
}
