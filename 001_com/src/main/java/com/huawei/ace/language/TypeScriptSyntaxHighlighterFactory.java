/*
 * Gives the IDE a highlighter for any file by building a new TypeScriptSyntaxHighlighter bound to
 * the "TypeScript" language name, without reading the project or file arguments.
 */
package com.huawei.ace.language;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class TypeScriptSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    /**
     * A new instance is created on each call; none is cached.
     */
    @NotNull
    public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
        return new TypeScriptSyntaxHighlighter("TypeScript");
    }
}
