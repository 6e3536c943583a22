package com.huawei.ideacpp.highlighter;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Gives each C, C++ or CCE file a highlighter for the language of its file type; without a file,
 * C++.
 */
public class CPPSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
    @NotNull
    @Override
    public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
        String language = "CPP";
        if (virtualFile != null && virtualFile.getFileType() instanceof LanguageFileType) {
            language = ((LanguageFileType) virtualFile.getFileType()).getLanguage().getID();
        }
        return new CPPSyntaxHighlighter(language);
    }
}
