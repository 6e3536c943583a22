/*
 * Stand-in for the host's InlayParameterHintsProvider: a language's parameter-name hints (text shown at an offset),
 * with the calls that it leaves out by default and the options it offers.
 */
package com.intellij.codeInsight.hints;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public interface InlayParameterHintsProvider {
    @NotNull
    List<InlayInfo> getParameterHints(PsiElement element);

    @Nullable
    HintInfo getHintInfo(PsiElement element);

    @NotNull
    Set<String> getDefaultBlackList();

    default List<Option> getSupportedOptions() {
        return Collections.emptyList();
    }
}
