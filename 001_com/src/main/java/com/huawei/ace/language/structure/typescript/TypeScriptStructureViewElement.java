/*
 * A structure-view tree node for TypeScript sources. It pairs each node with the TypeScript label
 * rules. Through the createStructureViewElement override, its children are built as the same
 * TypeScript node type.
 */
package com.huawei.ace.language.structure.typescript;

import com.huawei.ace.language.structure.JavaScriptStructureViewElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * TypeScript structure view element
 *
 */
public class TypeScriptStructureViewElement extends JavaScriptStructureViewElement {
    public TypeScriptStructureViewElement(PsiElement element) {
        super(element);
    }

    @Override
    @NotNull
    public ItemPresentation getPresentation() {
        return new TypeScriptItemPresentation(this);
    }

    @Override
    protected JavaScriptStructureViewElement createStructureViewElement(PsiElement element) {
        // The base class makes child nodes through this method, so returning the TypeScript type
        // keeps the TypeScript labels at every level.
        return new TypeScriptStructureViewElement(element);
    }
}
