/*
 * Node types tagged with the HML language, so tree nodes built with them count as HML; the debug
 * name tells each apart.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.HmlLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Composite node types of the HML grammar.
 */
public class HmlElementType extends IElementType {
    public HmlElementType(@NotNull @NonNls String debugName) {
        super(debugName, HmlLanguage.INSTANCE);
    }
}
