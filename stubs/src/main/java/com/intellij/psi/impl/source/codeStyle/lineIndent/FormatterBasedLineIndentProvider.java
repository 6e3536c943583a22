/*
 * Stand-in for the host's formatter-based line indent provider: the host's formatter works the indent out; there is
 * none here, so it gives none (the line keeps the indent of the one before) unless a subclass works it out.
 */
package com.intellij.psi.impl.source.codeStyle.lineIndent;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.lineIndent.LineIndentProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FormatterBasedLineIndentProvider implements LineIndentProvider {
    @Override
    public @Nullable String getLineIndent(@NotNull Project project, @NotNull Editor editor, Language language,
        int offset) {
        return null;
    }

    @Override
    public boolean isSuitableFor(@Nullable Language language) {
        return true;
    }
}
