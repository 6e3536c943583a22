/*
 * A structure-view tree node for ETS sources. It pairs each node with the ETS label rules. Through
 * the createStructureViewElement override, its children are made as the same ETS node type, so
 * nested levels keep those rules too.
 */
package com.huawei.ace.language.structure.extendtypescript;

import com.huawei.ace.language.structure.JavaScriptStructureViewElement;
import com.huawei.ace.language.structure.typescript.TypeScriptStructureViewElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Ets structure view element
 *
 */
public class EtsStructureViewElement extends TypeScriptStructureViewElement {
    public EtsStructureViewElement(PsiElement element) {
        super(element);
    }

    @Override
    @NotNull
    public ItemPresentation getPresentation() {
        return new EtsStructureItemPresentation(this);
    }

    @Override
    protected JavaScriptStructureViewElement createStructureViewElement(PsiElement element) {
        // The base class builds child nodes through this method, so returning the ETS type here
        // carries the ETS labels down the whole tree.
        return new EtsStructureViewElement(element);
    }
}
