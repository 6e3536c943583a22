/*
 * Tells the editor which tokens form brace pairs: parentheses, braces, "${" closed by a brace, and
 * brackets. isPairedBracesAllowedBeforeType limits automatic pairing to positions before end of
 * file, comments, whitespace, separators or closing tokens. getCodeConstructStart treats the
 * opening brace itself as the start of the construct.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.lang.JsParserDefinition;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * ArkUI括号匹配
 */
public class JavaScriptPairedBraceMatcher implements PairedBraceMatcher {
    /**
     * Token types that may follow the caret when a typed opening brace gets its partner. They are
     * comments, whitespace, ";", ",", closing parenthesis, bracket or brace, and backquote.
     */
    private static final TokenSet TYPES = TokenSet.orSet(JsParserDefinition.COMMENTS, TokenSet.create(
        TokenType.WHITE_SPACE, JavaScriptTypes.SEMI_COLON, JavaScriptTypes.COMMA, JavaScriptTypes.CLOSE_PARENTHESIS,
        JavaScriptTypes.CLOSING_BRACKET, JavaScriptTypes.CLOSING_BRACE, JavaScriptTypes.BACK_QUOTE));

    @Override
    @NotNull
    public BracePair[] getPairs() {
        // Only the "{" and "}" pair is marked structural. "${" shares its closing brace with "{",
        // so a "}" can match either opener.
        BracePair[] bracePairs = {
            new BracePair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.CLOSE_PARENTHESIS, false),
            new BracePair(JavaScriptTypes.OPENING_BRACE, JavaScriptTypes.CLOSING_BRACE, true),
            new BracePair(JavaScriptTypes.DOLLAR_OPENING_BRACE, JavaScriptTypes.CLOSING_BRACE, false),
            new BracePair(JavaScriptTypes.OPENING_BRACKET, JavaScriptTypes.CLOSING_BRACKET, false)
        };
        if (bracePairs == null) {
            $$$reportNull$$$0(0);
        }
        return bracePairs;
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(final @NotNull IElementType lbraceType,
        final @Nullable IElementType contextType) {
        if (lbraceType == null) {
            $$$reportNull$$$0(1);
        }
        // contextType is the token after the caret and is null at end of file. For example, typing
        // "(" before ")" gets a paired ")", but typing it before an identifier does not.
        return contextType == null || TYPES.contains(contextType);
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // The construct start is the brace's own offset, not an earlier header such as "if (x)".
        return openingBraceOffset;
    }

    /**
     * Number 1 means a null lbraceType argument and gives an IllegalArgumentException naming the
     * parameter, class and method. Any other number reports getPairs returning null, as an
     * IllegalStateException.
     */
    private static void $$$reportNull$$$0(int n) {
        String str = n == 1
            ? "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            : "@NotNull method %s.%s must not return null";
        Object[] objects = new Object[n != 1 ? 2 : 3];
        switch (n) {
            case 1:
                objects[0] = "lbraceType";
                break;
            default:
                objects[0] = "com/huawei/ace/language/JavaScriptPairedBraceMatcher";
                break;
        }
        switch (n) {
            case 1:
                objects[1] = "com/huawei/ace/language/JavaScriptPairedBraceMatcher";
                break;
            default:
                objects[1] = "getPairs";
                break;
        }
        switch (n) {
            case 1:
                objects[2] = "isPairedBracesAllowedBeforeType";
                break;
        }
        throw n != 1
            ? new IllegalStateException(String.format(str, objects))
            : new IllegalArgumentException(String.format(str, objects));
    }
}
