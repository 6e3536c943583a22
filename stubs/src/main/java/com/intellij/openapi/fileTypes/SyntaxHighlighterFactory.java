/*
 * Stand-in for the host's highlighter factory (absent from intellij-core). The static look-ups go through
 * the extension points the plug-in registers on: lang.syntaxHighlighterFactory (factories by language)
 * and lang.syntaxHighlighter (highlighters by language).
 */
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public abstract class SyntaxHighlighterFactory {
    public static final LanguageExtension<SyntaxHighlighterFactory> LANGUAGE_FACTORY =
            new LanguageExtension<>("com.intellij.lang.syntaxHighlighterFactory");
    public static final LanguageExtension<SyntaxHighlighter> LANGUAGE_HIGHLIGHTER =
            new LanguageExtension<>("com.intellij.lang.syntaxHighlighter");

    public abstract @NotNull SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile);

    public static SyntaxHighlighter getSyntaxHighlighter(@NotNull Language language, Project project, VirtualFile file) {
        SyntaxHighlighterFactory factory = registered(LANGUAGE_FACTORY) ? LANGUAGE_FACTORY.forLanguage(language) : null;
        if (factory != null) {
            return factory.getSyntaxHighlighter(project, file);
        }
        return registered(LANGUAGE_HIGHLIGHTER) ? LANGUAGE_HIGHLIGHTER.forLanguage(language) : null;
    }

    /** An extension point that no plug-in registers on is not there at all in the host stand-in. */
    private static boolean registered(LanguageExtension<?> extension) {
        return ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(extension.getName());
    }

    public static SyntaxHighlighter getSyntaxHighlighter(@NotNull FileType fileType, Project project, VirtualFile file) {
        if (fileType instanceof LanguageFileType) {
            return getSyntaxHighlighter(((LanguageFileType) fileType).getLanguage(), project, file);
        }
        return null;
    }
}
