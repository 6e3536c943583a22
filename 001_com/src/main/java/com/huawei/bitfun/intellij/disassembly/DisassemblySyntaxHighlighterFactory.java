/*
 * Builds a DisassemblySyntaxHighlighter for the given file, cast to DisassemblyVirtualFile; the
 * project argument is not used.
 */
package com.huawei.bitfun.intellij.disassembly;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DisassemblySyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    @Override
    @NotNull
    public SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
        // The highlighter and its lexer read column widths from the file, so a VirtualFile of
        // another class fails the cast here.
        return new DisassemblySyntaxHighlighter((DisassemblyVirtualFile) CodeCheckByPassUtils.cast(virtualFile));
    }
}
