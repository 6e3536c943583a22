/*
 * Stand-in for the host's go-to-file customizer (extension point com.intellij.gotoFileCustomizer): an item provider
 * of its own for the search, or null to leave it to the host's.
 */
package com.intellij.ide.util.gotoByName;

import com.intellij.ide.actions.GotoFileItemProvider;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GotoFileCustomizer {
    @Nullable GotoFileItemProvider createItemProvider(@NotNull Project project, @Nullable PsiElement context,
        GotoFileModel model);
}
