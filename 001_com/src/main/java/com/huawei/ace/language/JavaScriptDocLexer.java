/*
 * Splits doc comment text into tokens with the flex-based _JavaScriptDocLexer. It merges each run
 * of adjacent comment-data, asterisk or whitespace tokens into a single token of that type.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptDocTokenTypes;
import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.LookAheadLexer;
import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.TokenSet;

public class JavaScriptDocLexer extends LookAheadLexer {
    public JavaScriptDocLexer() {
        super(new MergingLexerAdapter(new FlexAdapter(new _JavaScriptDocLexer(null)), TOKENS_TO_MERGE));
    }

    private static final TokenSet TOKENS_TO_MERGE
        = TokenSet.create(JavaScriptDocTokenTypes.DOC_COMMENT_DATA, JavaScriptDocTokenTypes.DOC_COMMENT_ASTERISK,
        TokenType.WHITE_SPACE);
}
