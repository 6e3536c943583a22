/*
 * Stand-in for the host's code style provider (codeStyleSettingsProvider; absent from intellij-core).
 */
package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeStyleSettingsProvider {
    public @Nullable CustomCodeStyleSettings createCustomSettings(@NotNull CodeStyleSettings settings) {
        return null;
    }

    public @Nullable String getConfigurableDisplayName() {
        return null;
    }
}
