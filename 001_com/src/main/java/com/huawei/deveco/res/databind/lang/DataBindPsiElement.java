/*
 * PSI node for data-binding expressions whose references come from the registered reference
 * providers, not from the node itself.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;

public class DataBindPsiElement extends ASTWrapperPsiElement {
    private static final long serialVersionUID = 8454258581575026108L;

    public DataBindPsiElement(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public PsiReference[] getReferences() {
        // Returns whatever the reference providers registered for this element's type contribute.
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }
}
