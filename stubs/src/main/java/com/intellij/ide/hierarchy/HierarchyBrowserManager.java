/*
 * Stand-in for the host's hierarchy settings of a project: whether nodes are sorted by name (kept for the session).
 */
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public final class HierarchyBrowserManager {
    private static final Map<Project, HierarchyBrowserManager> MANAGERS = new WeakHashMap<>();

    private final State myState = new State();

    /** The hierarchy settings. */
    public static final class State {
        public boolean SORT_ALPHABETICALLY = true;
    }

    public static synchronized HierarchyBrowserManager getInstance(Project project) {
        return MANAGERS.computeIfAbsent(project, key -> new HierarchyBrowserManager());
    }

    public State getState() {
        return myState;
    }
}
