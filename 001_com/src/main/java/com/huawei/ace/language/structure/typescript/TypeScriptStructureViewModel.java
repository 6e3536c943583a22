/*
 * A view model for TypeScript files whose root tree element is a TypeScript structure node over
 * the stored root, so every level below gets TypeScript labels.
 */
package com.huawei.ace.language.structure.typescript;

import com.huawei.ace.language.structure.JavaScriptStructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * TypeScript structure view model
 *
 */
public class TypeScriptStructureViewModel extends JavaScriptStructureViewModel {
    public TypeScriptStructureViewModel(PsiElement rootElement) {
        super(rootElement);
    }

    @Override
    @NotNull
    public StructureViewTreeElement getRoot() {
        // A new root node is created on every call rather than cached.
        return new TypeScriptStructureViewElement(myRoot);
    }
}
