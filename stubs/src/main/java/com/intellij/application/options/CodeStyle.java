/*
 * Stand-in for the host's CodeStyle: the code style settings in force. Each project keeps one set of settings,
 * made on first use; a file uses the settings of its project.
 */
package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public final class CodeStyle {
    private static final Key<CodeStyleSettings> SETTINGS = Key.create("stand-in.code.style.settings");

    private CodeStyle() {
    }

    public static @NotNull CodeStyleSettings getSettings(@NotNull Project project) {
        CodeStyleSettings settings = project.getUserData(SETTINGS);
        if (settings == null) {
            settings = new CodeStyleSettings();
            project.putUserData(SETTINGS, settings);
        }
        return settings;
    }

    /** The settings of the editor's project. */
    public static @NotNull CodeStyleSettings getSettings(@NotNull com.intellij.openapi.editor.Editor editor) {
        return getSettings(editor.getProject());
    }

    public static @NotNull CodeStyleSettings getSettings(@NotNull PsiFile file) {
        return getSettings(file.getProject());
    }
}
