/*
 * Stand-in for the host's LineIndentProvider (extension point com.intellij.lineIndentProvider): the indent of a new
 * line at an offset of an editor (null: the provider has none), for the languages it suits.
 */
package com.intellij.psi.codeStyle.lineIndent;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LineIndentProvider {
    @Nullable String getLineIndent(@NotNull Project project, @NotNull Editor editor, Language language, int offset);

    boolean isSuitableFor(@Nullable Language language);
}
