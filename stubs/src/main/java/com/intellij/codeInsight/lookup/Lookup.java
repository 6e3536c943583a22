/*
 * Stand-in for the host's Lookup: the completion list shown in an editor.
 */
package com.intellij.codeInsight.lookup;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Lookup {
    @NotNull Editor getEditor();

    @NotNull Project getProject();

    @Nullable LookupElement getCurrentItem();

    @NotNull List<LookupElement> getItems();

    void addLookupListener(@NotNull LookupListener listener);

    void removeLookupListener(@NotNull LookupListener listener);
}
