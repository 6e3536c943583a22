package com.huawei.ace.lexer;

import com.intellij.lexer.FlexAdapter;

/**
 * The CSS lexer generated from Css.flex, as the platform's Lexer.
 */
public class CssLexerAdapter extends FlexAdapter {
    public CssLexerAdapter() {
        super(new _CssLexer(null));
    }
}
