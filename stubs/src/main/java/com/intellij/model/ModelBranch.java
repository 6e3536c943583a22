/*
 * Stand-in for the platform's model branch (a copy of the project's model where a refactoring is tried first): the
 * core's own interface lacks the reference copy that the plug-in's branchable usages ask for. No branch is made
 * here.
 */
package com.intellij.model;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.NotNull;

public interface ModelBranch extends UserDataHolder {
    @NotNull
    <T extends PsiElement> T obtainPsiCopy(@NotNull T original);

    @NotNull
    <T extends PsiReference> T obtainReferenceCopy(@NotNull T original);
}
