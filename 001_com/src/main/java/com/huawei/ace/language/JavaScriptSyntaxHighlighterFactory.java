/*
 * Supplies the IDE's syntax highlighter: every request, whatever the project or file, gets a new
 * JavaScriptSyntaxHighlighter built with the fixed name "JavaScript".
 */
package com.huawei.ace.language;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class JavaScriptSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    @NotNull
    @Override
    public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
        return new JavaScriptSyntaxHighlighter("JavaScript");
    }
}
