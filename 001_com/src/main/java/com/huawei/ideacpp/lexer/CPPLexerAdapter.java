package com.huawei.ideacpp.lexer;

import com.intellij.lexer.FlexAdapter;

/**
 * Lexer of C, C++ and CCE files; the language whose keywords it knows is the current one (see
 * CurrentLanguage), set by whoever creates it.
 */
public class CPPLexerAdapter extends FlexAdapter {
    public CPPLexerAdapter() {
        // The null reader is never read. FlexAdapter resets the lexer with the document buffer
        // before it scans any text.
        super(new _CPPLexer(null));
    }
}
