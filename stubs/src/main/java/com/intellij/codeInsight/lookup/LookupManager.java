/*
 * Stand-in for the host's LookupManager: keeps the lookup shown in the project's editor, if any. No list pops up
 * here, so there is no active lookup.
 */
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LookupManager {
    private static final Map<Project, LookupManager> MANAGERS = new ConcurrentHashMap<>();

    private volatile LookupEx activeLookup;

    private LookupManager(Project project) {
    }

    public static @NotNull LookupManager getInstance(@NotNull Project project) {
        return MANAGERS.computeIfAbsent(project, LookupManager::new);
    }

    public static @Nullable LookupEx getActiveLookup(@Nullable Editor editor) {
        if (editor == null || editor.getProject() == null) {
            return null;
        }
        LookupEx lookup = getInstance(editor.getProject()).getActiveLookup();
        return lookup != null && lookup.getEditor() == editor ? lookup : null;
    }

    public @Nullable LookupEx getActiveLookup() {
        return activeLookup;
    }
}
