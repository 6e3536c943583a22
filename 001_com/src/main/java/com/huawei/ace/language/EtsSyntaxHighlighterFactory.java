/*
 * Supplies an ETS highlighter for any file, ignoring the project and file arguments and giving
 * each new instance the language string "ExtendTypeScript".
 */
package com.huawei.ace.language;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class EtsSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    @NotNull
    @Override
    public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
        return new EtsSyntaxHighlighter("ExtendTypeScript");
    }
}
