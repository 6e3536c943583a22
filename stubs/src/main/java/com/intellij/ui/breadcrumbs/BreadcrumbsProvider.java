/*
 * Stand-in for the host's breadcrumbs extension (breadcrumbsInfoProvider; absent from intellij-core): which
 * elements of a language show as crumbs, with their text, tooltip, icon and actions.
 */
package com.intellij.ui.breadcrumbs;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BreadcrumbsProvider {
    Language[] getLanguages();

    boolean acceptElement(@NotNull PsiElement element);

    @NotNull String getElementInfo(@NotNull PsiElement element);

    default @Nullable String getElementTooltip(@NotNull PsiElement element) {
        return null;
    }

    default @Nullable Icon getElementIcon(@NotNull PsiElement element) {
        return null;
    }

    default @Nullable PsiElement getParent(@NotNull PsiElement element) {
        return element.getParent();
    }

    default @NotNull List<? extends Action> getContextActions(@NotNull PsiElement element) {
        return Collections.emptyList();
    }

    default boolean isShownByDefault() {
        return true;
    }
}
