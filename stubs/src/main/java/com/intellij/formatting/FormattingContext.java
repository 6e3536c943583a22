/*
 * Stand-in for the host's formatting request (absent from intellij-core): the element, its file, the settings.
 */
package com.intellij.formatting;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * Holds a formatting request's element, range, settings and mode; the short create uses the
 * element's whole text range and REFORMAT, and file, project and node are read from the element.
 */
public final class FormattingContext {
    private final PsiElement element;
    private final TextRange range;
    private final CodeStyleSettings settings;
    private final FormattingMode mode;

    private FormattingContext(PsiElement element, TextRange range, CodeStyleSettings settings, FormattingMode mode) {
        this.element = element;
        this.range = range;
        this.settings = settings;
        this.mode = mode;
    }

    public static @NotNull FormattingContext create(@NotNull PsiElement element, @NotNull CodeStyleSettings settings) {
        return new FormattingContext(element, element.getTextRange(), settings, FormattingMode.REFORMAT);
    }

    public static @NotNull FormattingContext create(@NotNull PsiElement element, @NotNull TextRange range,
            @NotNull CodeStyleSettings settings, @NotNull FormattingMode mode) {
        return new FormattingContext(element, range, settings, mode);
    }

    public @NotNull PsiElement getPsiElement() {
        return element;
    }

    public @NotNull PsiFile getContainingFile() {
        return element.getContainingFile();
    }

    public @NotNull TextRange getFormattingRange() {
        return range;
    }

    public @NotNull CodeStyleSettings getCodeStyleSettings() {
        return settings;
    }

    public @NotNull FormattingMode getFormattingMode() {
        return mode;
    }

    public @NotNull Project getProject() {
        return element.getProject();
    }

    public @NotNull com.intellij.lang.ASTNode getNode() {
        return element.getNode();
    }
}
