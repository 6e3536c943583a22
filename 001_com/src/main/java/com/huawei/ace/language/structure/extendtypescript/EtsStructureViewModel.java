/*
 * A view model for ETS files whose root tree element is an ETS structure node over the stored
 * root, so every level below gets ETS labels.
 */
package com.huawei.ace.language.structure.extendtypescript;

import com.huawei.ace.language.structure.typescript.TypeScriptStructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Ets structure view model
 *
 */
public class EtsStructureViewModel extends TypeScriptStructureViewModel {
    public EtsStructureViewModel(PsiElement root) {
        super(root);
    }

    @Override
    @NotNull
    public StructureViewTreeElement getRoot() {
        // A new root node is created on every call rather than cached.
        return new EtsStructureViewElement(myRoot);
    }
}
