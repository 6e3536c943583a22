package com.huawei.ace.lexer;

import com.intellij.lexer.FlexAdapter;

/**
 * The JavaScript, TypeScript and ArkTS lexer as the platform's Lexer.
 */
public class JavaScriptLexerAdapter extends FlexAdapter {
    public JavaScriptLexerAdapter() {
        super(new _JavaScriptLexer());
    }
}
