/*
 * Node types tagged with the CSS language, so tree nodes built with them count as CSS; the debug
 * name tells each apart.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.CssLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Composite node types of the CSS grammar.
 */
public class CssElementType extends IElementType {
    public CssElementType(@NotNull @NonNls String debugName) {
        super(debugName, CssLanguage.INSTANCE);
    }
}
