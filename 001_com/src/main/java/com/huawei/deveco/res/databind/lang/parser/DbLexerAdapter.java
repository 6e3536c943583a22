package com.huawei.deveco.res.databind.lang.parser;

import com.intellij.lexer.FlexAdapter;

/**
 * Lexer of data-binding expressions.
 */
public class DbLexerAdapter extends FlexAdapter {
    public DbLexerAdapter() {
        // The null reader is never read: FlexAdapter resets the lexer with the buffer first.
        super(new _DbLexer(null));
    }
}
