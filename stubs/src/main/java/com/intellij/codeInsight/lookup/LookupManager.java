/*
 * Stand-in for the host's LookupManager: keeps the lookup shown in the project's editor, if any (the host's completion
 * shows one while it runs), and tells the project's LookupManagerListeners when another becomes active.
 */
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.lookup.impl.LookupImpl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One manager per project, held in a static map rather than obtained as a project service as in
 * the host; showLookup only stores the items and makes the lookup active, with no popup shown.
 */
public class LookupManager {
    private static final Map<Project, LookupManager> MANAGERS = new ConcurrentHashMap<>();

    private volatile LookupEx activeLookup;

    private final Project project;

    private LookupManager(Project project) {
        this.project = project;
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

    public @Nullable LookupEx showLookup(@NotNull Editor editor, LookupElement @NotNull ... items) {
        LookupImpl lookup = new LookupImpl(project, editor);
        lookup.getItems().addAll(java.util.List.of(items));
        setActiveLookup(lookup);
        return lookup;
    }

    public void hideActiveLookup() {
        setActiveLookup(null);
    }

    private void setActiveLookup(LookupEx lookup) {
        LookupEx old = activeLookup;
        activeLookup = lookup;
        project.getMessageBus().syncPublisher(LookupManagerListener.TOPIC).activeLookupChanged(old, lookup);
    }
}
