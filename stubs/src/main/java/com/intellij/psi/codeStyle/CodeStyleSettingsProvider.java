/*
 * Stand-in for the host's code style provider (codeStyleSettingsProvider; absent from intellij-core).
 */
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CodeStyleSettingsProvider {
    public static final ExtensionPointName<CodeStyleSettingsProvider> EXTENSION_POINT_NAME =
        ExtensionPointName.create("com.intellij.codeStyleSettingsProvider");

    public @Nullable CustomCodeStyleSettings createCustomSettings(@NotNull CodeStyleSettings settings) {
        return null;
    }

    public @Nullable String getConfigurableDisplayName() {
        return null;
    }

    public @Nullable Language getLanguage() {
        return null;
    }

    public boolean hasSettingsPage() {
        return true;
    }

    /** The settings page: {@code settings} are those in force, {@code modelSettings} the copy the page edits. */
    public @Nullable CodeStyleConfigurable createConfigurable(@NotNull CodeStyleSettings settings,
        @NotNull CodeStyleSettings modelSettings) {
        return null;
    }
}
