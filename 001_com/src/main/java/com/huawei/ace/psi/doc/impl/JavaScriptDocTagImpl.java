/*
 * Gives documentation tags a composite PSI implementation. The language is taken from the shared
 * PSI utility rather than the element type.
 */
package com.huawei.ace.psi.doc.impl;

import com.huawei.ace.language.psi.impl.JavaScriptPsiImplUtil;
import com.huawei.ace.psi.doc.JavaScriptDocTag;
import com.intellij.lang.Language;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Implements doc tag structure.
 */
public class JavaScriptDocTagImpl extends CompositePsiElement implements JavaScriptDocTag {
    public JavaScriptDocTagImpl(IElementType elementType) {
        super(elementType);
    }

    @Override
    @NotNull
    public Language getLanguage() {
        return JavaScriptPsiImplUtil.getLanguage(this);
    }

    @Override
    public String toString() {
        // Produces the simple class name followed by the element type in parentheses, e.g.
        // "JavaScriptDocTagImpl(" + type + ")", to aid tree debugging.
        return getClass().getSimpleName() + "(" + getElementType() + ")";
    }
}
