/*
 * Stand-in for the host's per-language code style provider (langCodeStyleSettingsProvider; absent from
 * intellij-core): the language's own options, sample text and settings page.
 */
package com.intellij.psi.codeStyle;

import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.openapi.extensions.ExtensionPointName;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LanguageCodeStyleSettingsProvider extends CodeStyleSettingsProvider {
    /** The groups of options on the settings page. */
    public enum SettingsType {
        BLANK_LINES_SETTINGS, SPACING_SETTINGS, WRAPPING_AND_BRACES_SETTINGS, INDENT_SETTINGS, COMMENTER_SETTINGS,
        LANGUAGE_SPECIFIC
    }

    public static final ExtensionPointName<LanguageCodeStyleSettingsProvider> EP_NAME =
        ExtensionPointName.create("com.intellij.langCodeStyleSettingsProvider");

    @Override
    public abstract @NotNull Language getLanguage();

    /** The preview's file of the language with that text; none by default (the preview shows the text). */
    public @Nullable com.intellij.psi.PsiFile createFileFromText(com.intellij.openapi.project.Project project,
        String text) {
        return null;
    }

    public @Nullable IndentOptionsEditor getIndentOptionsEditor() {
        return null;
    }

    /** Sets the language's own defaults of the common options. */
    protected void customizeDefaults(@NotNull CommonCodeStyleSettings commonSettings,
        @NotNull CommonCodeStyleSettings.IndentOptions indentOptions) {
    }

    public @Nullable String getCodeSample(@NotNull SettingsType settingsType) {
        return null;
    }

    public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer, @NotNull SettingsType settingsType) {
    }

    public @Nullable CommonCodeStyleSettings.IndentOptions getDefaultIndentOptions() {
        return null;
    }

    @Override
    public @Nullable String getConfigurableDisplayName() {
        return getLanguage().getDisplayName();
    }
}
