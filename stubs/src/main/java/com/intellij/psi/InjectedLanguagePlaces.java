// Stand-in for the host's InjectedLanguagePlaces: what a LanguageInjector hands each injected range to.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InjectedLanguagePlaces {
    void addPlace(@NotNull Language language, @NotNull TextRange rangeInsideHost, @Nullable String prefix,
        @Nullable String suffix);
}
