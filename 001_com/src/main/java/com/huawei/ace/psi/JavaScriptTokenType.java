/*
 * Declares lexer token types for the JavaScript language, each identified only by its debug name.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class JavaScriptTokenType extends IElementType {
    public JavaScriptTokenType(@NotNull @NonNls String debugName) {
        super(debugName, JavaScriptLanguage.INSTANCE);
    }
}
