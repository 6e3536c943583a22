/*
 * Hands the editor a CMake syntax highlighter for any file of this language. The project and file
 * are ignored because the highlighter's table is static and the same for every file.
 */
package com.huawei.ideacmake.language;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class CMakeSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    @NotNull
    @Override
    public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
        return new CMakeSyntaxHighlighter();
    }
}
