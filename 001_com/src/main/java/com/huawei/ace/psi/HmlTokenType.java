/*
 * Lexer token type bound to the Hml language, told apart only by the debug name given when it is
 * built.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.HmlLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class HmlTokenType extends IElementType {

    public HmlTokenType(@NotNull @NonNls String debugName) {
        super(debugName, HmlLanguage.INSTANCE);
    }
}
