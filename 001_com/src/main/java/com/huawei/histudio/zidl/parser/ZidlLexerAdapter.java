package com.huawei.histudio.zidl.parser;

import com.intellij.lexer.FlexAdapter;

/**
 * Lexer of Idl files.
 */
public class ZidlLexerAdapter extends FlexAdapter {
    public ZidlLexerAdapter() {
        // The null reader is never read: FlexAdapter resets the lexer with the buffer first.
        super(new _ZidlLexer(null));
    }
}
