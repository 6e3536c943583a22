/*
 * Stand-in for the host's factory of implementation view sessions (extension point
 * com.intellij.implementationViewSessionFactory): a session for the data context of the Quick Definition action, or
 * for a lookup item; null where it has none.
 */
package com.intellij.codeInsight.hint;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImplementationViewSessionFactory {
    @Nullable ImplementationViewSession createSession(@NotNull DataContext dataContext, @NotNull Project project,
        boolean allowMultiple, boolean showBaseClasses);

    @Nullable ImplementationViewSession createSessionForLookupElement(@NotNull Project project,
        @Nullable Editor editor, @Nullable VirtualFile file, @Nullable Object lookupItemObject, boolean allowMultiple,
        boolean showBaseClasses);
}
