/*
 * Stand-in for the IDE's editor settings: a tab is four columns wide.
 */
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public interface EditorSettings {
    default int getTabSize(Project project) {
        return 4;
    }

    /** Whether renames and templates are done in place in the editor (the host's default). */
    default boolean isVariableInplaceRenameEnabled() {
        return true;
    }
}
