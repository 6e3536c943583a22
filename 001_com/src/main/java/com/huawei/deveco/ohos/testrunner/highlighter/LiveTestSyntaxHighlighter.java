/*
 * Declares the text attribute keys for live test results that the color settings page edits. It
 * also provides a highlighter built on the JavaScript one, whose lexer tokens are given no colors.
 */
package com.huawei.deveco.ohos.testrunner.highlighter;

import com.huawei.ace.language.JsSyntaxHighlighter;
import com.huawei.ace.language.psi.lang.CurrentLanguage;
import com.huawei.ace.lexer.JavaScriptLexerAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class LiveTestSyntaxHighlighter extends JsSyntaxHighlighter {
    /**
     * Each key name is the identifier stored in color schemes, so renaming a key separates it from
     * colors users have already saved.
     */
    public static final TextAttributesKey LIVE_TEST_FAIL_MESSAGE  = TextAttributesKey.createTextAttributesKey("LIVE_TEST_FAIL_MESSAGE");
    public static final TextAttributesKey LIVE_TEST_RESULT_PASS = TextAttributesKey.createTextAttributesKey("LIVE_TEST_RESULT_PASS");
    public static final TextAttributesKey LIVE_TEST_RESULT_FAIL = TextAttributesKey.createTextAttributesKey("LIVE_TEST_RESULT_FAIL");
    public static final TextAttributesKey LIVE_TEST_DURATION = TextAttributesKey.createTextAttributesKey("LIVE_TEST_DURATION");
    public static final TextAttributesKey LIVE_TEST_OUTDATED = TextAttributesKey.createTextAttributesKey("LIVE_TEST_OUTDATED");
    public static final TextAttributesKey LIVE_TEST_UNKNOWN = TextAttributesKey.createTextAttributesKey("LIVE_TEST_UNKNOWN");
    /**
     * This value is set on CurrentLanguage each time a lexer is requested.
     */
    private final String language;

    public LiveTestSyntaxHighlighter(String language) {
        this.language = language;
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // The language is set again on each call, just before the new lexer is built.
        CurrentLanguage.setLanguage(language);
        return new JavaScriptLexerAdapter();
    }

    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // Every token type gets an empty array, so no color comes from the lexer; the settings
        // preview colors its text through tags instead.
        return new TextAttributesKey[0];
    }
}
