/*
 * Element type for CSS tokens: each instance has a debug name and is tied to CssLanguage, so types
 * created through it belong to that language.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.CssLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * CssTokenType
 *
 */
public class CssTokenType extends IElementType {
    /**
     * CssTokenType
     *
     * @param debugName debugName
     */
    public CssTokenType(@NotNull @NonNls String debugName) {
        super(debugName, CssLanguage.INSTANCE);
    }
}
