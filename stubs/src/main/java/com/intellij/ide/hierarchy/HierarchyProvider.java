/*
 * Stand-in for the host's hierarchy provider of a language (extension points com.intellij.callHierarchyProvider and
 * com.intellij.typeHierarchyProvider): the element at hand that a hierarchy is shown for, and its view.
 */
package com.intellij.ide.hierarchy;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HierarchyProvider {
    @Nullable PsiElement getTarget(@NotNull DataContext dataContext);

    @NotNull HierarchyBrowser createHierarchyBrowser(@NotNull PsiElement target);

    void browserActivated(@NotNull HierarchyBrowser hierarchyBrowser);
}
