/*
 * Creates the highlighting lexer by writing the constructor's language name into the shared
 * CurrentLanguage setting before each new JavaScriptLexerAdapter.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.lang.CurrentLanguage;
import com.huawei.ace.lexer.JavaScriptLexerAdapter;
import com.intellij.lexer.Lexer;

import org.jetbrains.annotations.NotNull;

/**
 * build JavaScript lexer.
 *
 */
public class JavaScriptSyntaxHighlighter extends JsSyntaxHighlighter {
    private final String language;

    public JavaScriptSyntaxHighlighter(String language) {
        this.language = language;
    }

    /**
     * create JavaScript lexer.
     * @return Lexer
     */
    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // This is rewritten on every call because parser definitions overwrite the same shared
        // value.
        CurrentLanguage.setLanguage(language);
        return new JavaScriptLexerAdapter();
    }
}
