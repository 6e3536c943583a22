/*
 * Stand-in for the host's base of safe delete delegates: it also says which elements stand for the one to delete
 * when its usages are looked for (null: the element itself).
 */
package com.intellij.refactoring.safeDelete;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SafeDeleteProcessorDelegateBase implements SafeDeleteProcessorDelegate {
    public abstract @Nullable Collection<? extends PsiElement> getElementsToSearch(@NotNull PsiElement element,
        @Nullable Module module, @NotNull Collection<PsiElement> allElementsToDelete);
}
