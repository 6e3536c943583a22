/*
 * Stand-in for the host's structure-view extension (lang.psiStructureViewFactory; absent from intellij-core).
 */
package com.intellij.lang;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiStructureViewFactory {
    @Nullable StructureViewBuilder getStructureViewBuilder(@NotNull PsiFile psiFile);
}
