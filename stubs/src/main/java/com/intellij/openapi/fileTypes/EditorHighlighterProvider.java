/*
 * Stand-in for the host's EditorHighlighterProvider: makes the highlighter of an editor for a file type.
 */
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EditorHighlighterProvider {
    EditorHighlighter getEditorHighlighter(@Nullable Project project, @NotNull FileType fileType,
        @Nullable VirtualFile virtualFile, @NotNull EditorColorsScheme colors);
}
