package com.huawei.ace.lexer;

import com.intellij.lexer.FlexAdapter;

/**
 * The HML lexer generated from Hml.flex, as the platform's Lexer.
 */
public class HmlLexerAdapter extends FlexAdapter {
    public HmlLexerAdapter() {
        super(new _HmlLexer(null));
    }
}
