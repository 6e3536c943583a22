/*
 * Stand-in for the host's PredefinedCodeStyle (extension point com.intellij.predefinedCodeStyle; absent from
 * intellij-core): a named code style of a language that the user can apply to the settings (the settings page that
 * lists them by name is not here).
 */
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public abstract class PredefinedCodeStyle {
    public PredefinedCodeStyle(@NotNull String name, @NotNull Language language) {
    }

    public abstract void apply(CodeStyleSettings settings);
}
