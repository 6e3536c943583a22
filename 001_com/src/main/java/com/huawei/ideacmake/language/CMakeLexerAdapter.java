/*
 * Wraps the generated _CMakeLexer as an IDE Lexer; FlexAdapter feeds it text, so no reader is
 * passed.
 */
package com.huawei.ideacmake.language;

import com.huawei.ideacmake.psi._CMakeLexer;
import com.intellij.lexer.FlexAdapter;

public class CMakeLexerAdapter extends FlexAdapter {
    public CMakeLexerAdapter() {
        super(new _CMakeLexer(null));
    }
}
