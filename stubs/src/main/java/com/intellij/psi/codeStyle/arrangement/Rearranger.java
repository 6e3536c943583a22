/*
 * Stand-in for the host's rearranger (extension point com.intellij.lang.rearranger): the entries of a file within
 * ranges, for the arrangement engine to order by the settings' rules.
 */
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Rearranger<E extends ArrangementEntry> {
    @NotNull List<E> parse(@NotNull PsiElement root, @Nullable Document document,
        @NotNull Collection<? extends TextRange> ranges, @NotNull ArrangementSettings settings);
}
