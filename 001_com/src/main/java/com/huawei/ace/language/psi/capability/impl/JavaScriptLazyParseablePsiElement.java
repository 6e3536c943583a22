package com.huawei.ace.language.psi.capability.impl;

import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is a JavaScript base class for implementing local compilation.
 */
public class JavaScriptLazyParseablePsiElement extends LazyParseablePsiElement {
    /**
     * The LazyParseablePsiElement construction method.
     *
     * @param type The IElementType.
     * @param buffer The char buffer.
     */
    public JavaScriptLazyParseablePsiElement(@NotNull IElementType type, @Nullable CharSequence buffer) {
        super(type, buffer);
    }

    @Override
    public String toString() {
        // Pairs the concrete class name with the element type, so subclasses sharing this base
        // stay distinguishable in tree dumps.
        return this.getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
    }

    @Override
    public @NotNull Language getLanguage() {
        // The language comes from the shared helper rather than from the element type.
        return JavaScriptPsiImplUtil.getLanguage(this);
    }
}
